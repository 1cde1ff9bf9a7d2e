/*
 * Connects a Unity game to the platform server. onCreate reads the game, platform, domain and push
 * settings from the manifest meta-data. Each request method then posts to a URL built from those
 * settings through HttpConnect, whose callback runs on the UI thread and forwards the answer to
 * Unity's GameCenter object under a net.Message name. Subclasses supply the login, pay and social
 * actions through the abstract methods. Callbacks fill fields that later calls read, so order
 * matters: initIxnevio runs before reports that carry deviceId, getShopPropsList runs once
 * mCurrentServerId is set, and updateFiles runs only after dynamicUpdate has filled the
 * changed-file list.
 */
package com.ixnevio.gamecenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ixnevio.android.service.OnlineService;
import com.ixnevio.gamecenter.DB.DatabaseManager;
import com.ixnevio.gamecenter.net.CallBack;
import com.ixnevio.gamecenter.net.HttpConnect;
import com.ixnevio.gamecenter.net.Message;
import com.ixnevio.gamecenter.utl.IXNEVIO_MD5;
import com.ixnevio.gamecenter.utl.IxnevioCustomProgressDialog;
import com.ixnevio.gamecenter.utl.UpdateAppUtl;
import com.ixnevio.sdk.utils.BaseHelper;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The game shell's base: reads its settings from the manifest's meta-data, talks to the platform
 * server and answers Unity with the message names of net.Message.
 */
public abstract class Basic extends UnityPlayerActivity {

	private static final String TAG = "Basic";
	/** The Unity game object that receives the messages. */
	private static final String UNITY_OBJECT = "GameCenter";

	/**
	 * Set to this in onCreate, then passed to DatabaseManager, intents and device lookups, so it
	 * is null before onCreate runs.
	 */
	protected Context ctx;
	protected String helpStr1;

	/**
	 * Not assigned in this class. LoginServer sends it to the push service as userName and device
	 * reports send it as platformuserid, so it must be set before either runs.
	 */
	protected String mPlatformUserId;
	protected String mServerListUrl;
	protected String mUserinfoUrl;
	protected String mCurrentServerId;
	protected String mCurrentServerUrl;
	/**
	 * Replaced only when serverList's answer parses as an array; after a failed parse it keeps its
	 * earlier value.
	 */
	protected JSONArray mServerList;
	/**
	 * Filled by getShopPropsList from the answer's products array. mPaycallbackUrl is set with it
	 * and is an empty string when the answer has no paycallbackurl.
	 */
	protected JSONArray mProductList;
	protected String mPaycallbackUrl;
	protected String mCurrPlatfrom;
	protected String gameId;
	protected String domail_url;
	/**
	 * MD5 signature of the package name followed by deviceId, set by initIxnevio.
	 */
	protected String ixnevio_deviceid;
	protected String deviceId;

	protected String gameRoleId;
	protected String gameRoleName;
	protected String gameGoleLevel;
	protected String gameZoneId;
	protected String gameZoneName;
	protected String gameExtra;
	protected String gameMoney;
	protected String gameVip;
	protected String gameExtraPay;

	private boolean debugMode;
	/**
	 * The push host and port come from meta-data and are handed to OnlineService when LoginServer
	 * succeeds.
	 */
	private String pushServer;
	private String pushPort;
	/** The files that the last dynamic update check found changed, and their total size. */
	private List<JSONObject> changedFiles = new ArrayList<JSONObject>();
	/**
	 * Sum of the size fields of changedFiles; updateFiles uses it as the dialog maximum and as the
	 * base of the percentage.
	 */
	private int changedSize;

	protected abstract void checkLoginStatus();

	protected abstract void accountLogin(String loginPlat);

	protected abstract void quickLogin(String platfrom);

	protected abstract void loginChange();

	protected abstract void buyCommodityById(String productID);

	protected abstract void showSocial();

	/**
	 * The settings are read before the subclass starts the SDK, whose start already reports a step.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		try {
			// Without any meta-data the bundle is null and the exception is caught and logged.
			// Settings read before a failure keep their values, and the rest stay null or false.
			Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			debugMode = meta.getBoolean("DEBUG_MODE");
			domail_url = meta.getString("DOMAIN_URL");
			// String.valueOf(meta.get(...)) accepts both numeric and text meta-data; a missing key
			// gives the text "null".
			gameId = String.valueOf(meta.get("GAME_ID"));
			mCurrPlatfrom = String.valueOf(meta.get("PLATFORM_ID"));
			pushServer = meta.getString("PUSH_SERVER");
			pushPort = String.valueOf(meta.get("PUSH_PORT"));
		} catch (Exception e) {
			BaseHelper.log(TAG, "settings: " + e);
		}
	}

	protected boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * Sets the device ids that the platform reports carry.
	 */
	protected void initIxnevio() {
		deviceId = BaseHelper.getDeviceId(ctx);
		// Hashing the package name together with the device id gives each app its own id for the
		// same device.
		ixnevio_deviceid = IXNEVIO_MD5.sign(getPackageName() + deviceId);
		BaseHelper.log(TAG, "platform " + mCurrPlatfrom + ", game " + gameId + ", device " + ixnevio_deviceid);
	}

	public void sendMessageToUnityPlayer(String name, String data) {
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, name, data);
	}

	/** The platform's address for this platform, e.g. "http://host/index.php/p13/". */
	private String platformUrl(String path) {
		return domail_url + "/index.php/p" + mCurrPlatfrom + "/" + path;
	}

	/**
	 * URL-encodes a query value as UTF-8, so "a b&c" becomes "a+b%26c". A null value, or an
	 * encoding failure, gives an empty string, so the parameter still appears in the query.
	 */
	private static String q(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Each call starts a separate background request; with a null callback the answer is dropped.
	 */
	private void post(String url, CallBack callBack) {
		new HttpConnect().post(url, callBack);
	}

	protected void serverList() {
		post(mServerListUrl, new CallBack() {
			public void callBack(String data) {
				try {
					// The answer must be a JSON array. Anything else, including the empty string
					// HttpConnect gives on failure, throws and reports GET_SERVER_LIST_FAILED.
					mServerList = new JSONArray(data);
					sendMessageToUnityPlayer(Message.GET_SERVER_LIST_SUCCESS, data);
				} catch (Exception e) {
					sendMessageToUnityPlayer(Message.GET_SERVER_LIST_FAILED, "");
				}
			}
		});
	}

	/**
	 * Enters the chosen server: its session goes to Unity and the push service starts for the user.
	 */
	protected void LoginServer(String url) {
		post(url, new CallBack() {
			public void callBack(String data) {
				try {
					// The answer needs a session key. On a bad or empty answer only a log line is
					// written, and the push service is not started.
					sendMessageToUnityPlayer(Message.USER_SESSION_ID, new JSONObject(data).getString("session"));
				} catch (Exception e) {
					BaseHelper.log(TAG, "LoginServer failed: " + data);
					return;
				}
				// The push service starts only after a session id has reached Unity, and it runs
				// with the push settings and mPlatformUserId.
				Intent intent = new Intent(ctx, OnlineService.class);
				intent.putExtra("CMD", "START");
				intent.putExtra("serverIp", pushServer);
				intent.putExtra("serverPort", pushPort);
				intent.putExtra("userName", mPlatformUserId);
				intent.putExtra("path_activity", GameCenterActivity.class.getName());
				startService(intent);
			}
		});
	}

	protected void sendIxnevioDeviceId(String ixnevioDeviceId, String deviceId, String appId, String channelId, String serverId) {
		// A report with no callback; every value passes through q, so reserved characters in ids
		// cannot split the query.
		post(platformUrl("device?ixnevio_deviceid=" + q(ixnevioDeviceId) + "&deviceid=" + q(deviceId) + "&appid=" + q(appId)
				+ "&channel=" + q(channelId) + "&sid=" + q(serverId) + "&platformuserid=" + q(mPlatformUserId)), null);
	}

	protected void updateInfoBasic() {
		post(mUserinfoUrl, new CallBack() {
			public void callBack(String data) {
				// HttpConnect returns an empty string on failure, so a failed request sends
				// nothing to Unity.
				if (data.length() > 0) {
					sendMessageToUnityPlayer(Message.USER_INFO, data);
				}
			}
		});
	}

	protected void getShopPropsList() {
		// Needs mCurrentServerId to be set. An answer that is not an object holding a products
		// array only writes a log line, and Unity gets no message.
		post(platformUrl("products/gid/" + gameId + "/sid/" + mCurrentServerId), new CallBack() {
			public void callBack(String data) {
				try {
					JSONObject object = new JSONObject(data);
					mProductList = object.getJSONArray("products");
					mPaycallbackUrl = object.optString("paycallbackurl");
					sendMessageToUnityPlayer(Message.PAY_GOODS_LIST, mProductList.toString());
				} catch (Exception e) {
					BaseHelper.log(TAG, "getShopPropsList failed: " + data);
				}
			}
		});
	}

	protected void platform() {
		sendMessageToUnityPlayer(Message.GET_PLATFORM_SUCCESS, mCurrPlatfrom);
	}

	protected void platformUserId() {
		sendMessageToUnityPlayer(Message.GET_PLATFORM_USERID_SUCCESS, mPlatformUserId);
	}

	protected void sendRoleinfo(String platformUserId, String serverId, String roleName, String roleLevel, String extra) {
		post(platformUrl("roleinfo?platformuserid=" + q(platformUserId) + "&sid=" + q(serverId) + "&rolename=" + q(roleName)
				+ "&level=" + q(roleLevel) + "&extra=" + q(extra)), null);
	}

	protected void stepInfo(String index) {
		stepInfo(index, "");
	}

	protected void stepInfo(String index, String tag) {
		// deviceId comes from initIxnevio; before that runs it is null, and q sends it as an empty
		// parameter.
		post(platformUrl("step?step=" + q(index) + "&tag=" + q(tag) + "&deviceid=" + q(deviceId)), null);
	}

	protected void maintainNotice() {
		post(platformUrl("notice/gid/" + gameId), new CallBack() {
			public void callBack(String data) {
				// The raw answer goes to Unity even when empty, so an empty notice can also mean
				// the request failed.
				sendMessageToUnityPlayer(Message.GET_MAINTAINNOTICE, data);
			}
		});
	}

	/**
	 * Compares the platform's file list with the hashes in the list table; the changed files wait
	 * for updateFiles.
	 */
	protected void dynamicUpdate(String fileName) {
		post(platformUrl("update/gid/" + gameId + "/file/" + q(fileName)), new CallBack() {
			public void callBack(String data) {
				try {
					JSONArray files = new JSONArray(data);
					DatabaseManager db = DatabaseManager.getIntence(ctx);
					// Both are reset before the loop, so a repeated check replaces the previous
					// result instead of adding to it.
					changedFiles.clear();
					changedSize = 0;
					for (int i = 0; i < files.length(); i++) {
						JSONObject file = files.getJSONObject(i);
						// A file counts as changed whenever its hash differs from what SelectHash
						// returns for its name. For example, two changed entries of size 100 and
						// 250 give changedSize 350, and Unity receives
						// GET_DYNAMIC_UPDATE_TOTAL_SIZE with "350".
						if (!file.getString("hash").equals(db.SelectHash(file.getString("file")))) {
							changedFiles.add(file);
							changedSize += file.getInt("size");
						}
					}
					// With nothing changed, the local data is current, so DATA_SUCCESS is sent
					// instead of a size.
					if (changedFiles.isEmpty()) {
						sendMessageToUnityPlayer(Message.DATA_SUCCESS, "");
					} else {
						sendMessageToUnityPlayer(Message.GET_DYNAMIC_UPDATE_TOTAL_SIZE, String.valueOf(changedSize));
					}
				} catch (Exception e) {
					// Reached on a non-array answer or an entry missing file, hash or size.
					// Entries added before the failure stay in changedFiles.
					sendMessageToUnityPlayer(Message.GET_DYNAMIC_UPDATE_FAILED, "");
				}
			}
		});
	}

	/**
	 * Downloads the changed files into the app's files, with the progress dialog and a percent
	 * message after each file; each finished file's hash goes into the list table.
	 */
	protected void updateFiles() {
		// The loop works on a copy of the list and a snapshot of the size, so removing finished
		// entries from changedFiles does not disturb it.
		final List<JSONObject> files = new ArrayList<JSONObject>(changedFiles);
		final int total = changedSize;
		// Runnables posted to this main-looper handler from the worker thread send the Unity
		// messages and dismiss the dialog.
		final Handler handler = new Handler(Looper.getMainLooper());
		final IxnevioCustomProgressDialog dialog = IxnevioCustomProgressDialog.createDialog(this);
		dialog.setMessage("Đang cập nhật dữ liệu...");
		dialog.setProgressMax(total);
		dialog.show();
		new Thread(new Runnable() {
			public void run() {
				String result = Message.GET_DYNAMIC_UPDATE_SUCCESS;
				try {
					DatabaseManager db = DatabaseManager.getIntence(ctx);
					int done = 0;
					for (JSONObject file : files) {
						String name = file.getString("file");
						// Saves the download in the app's files directory under the entry's file
						// name.
						UpdateAppUtl.downfile(Basic.this, file.getString("url"), getFilesDir() + "/" + name);
						// The row for the name is deleted and inserted again with the new hash, so
						// the next dynamicUpdate treats the file as current.
						db.delete(name);
						ContentValues values = new ContentValues();
						values.put("file", name);
						values.put("hash", file.getString("hash"));
						db.insert(values);
						// After a failure, changedFiles therefore holds only the entries that were
						// not yet stored.
						changedFiles.remove(file);
						done += file.getInt("size");
						dialog.setProgress(done);
						// Integer percentage of bytes done. With total 350, a finished 100-byte
						// file gives 10000 / 350 = 28. A total of zero gives 100 rather than
						// dividing by zero.
						final int percent = total == 0 ? 100 : done * 100 / total;
						handler.post(new Runnable() {
							public void run() {
								sendMessageToUnityPlayer(Message.GET_DYNAMIC_UPDATE_PER, String.valueOf(percent));
							}
						});
					}
				} catch (Exception e) {
					// Any failure stops the loop; files finished before it keep their new hashes
					// in the table.
					BaseHelper.log(TAG, "updateFiles failed: " + e);
					result = Message.GET_DYNAMIC_UPDATE_FAILED;
				}
				final String message = result;
				handler.post(new Runnable() {
					public void run() {
						// The dialog closes before Unity gets the final success or failure
						// message.
						dialog.dismiss();
						sendMessageToUnityPlayer(message, "");
					}
				});
			}
		}).start();
	}

	/**
	 * The first object of the array whose key has the value, or null.
	 */
	protected JSONObject getJSONObjectByJSONArray(String key, String value, JSONArray array) {
		// A null array gives null. value must not be null, because equals is called on it.
		// optString returns "" for a missing key, so an empty value matches objects that lack the
		// key.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			if (object != null && value.equals(object.optString(key))) {
				return object;
			}
		}
		return null;
	}
}
