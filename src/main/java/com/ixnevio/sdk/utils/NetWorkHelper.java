/*
 * Network helpers of the account SDK. One checks connectivity. The other sends a login or register
 * request: it posts form fields through Http on a worker thread, parses the JSON answer with
 * string2JSON and reports the result to the caller's Handler as a MSG_LOGINED message.
 */
package com.ixnevio.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.ixnevio.gamecenter.utl.DialogManager;
import com.ixnevio.sdk.activity.ContainerActivity;
import com.ixnevio.sdk.entity.Config;
import com.ixnevio.sdk.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NetWorkHelper {

	private static final String URL = "https://www.nimbla.example/index.php/phonesdk/";

	/**
	 * The one network check of the app and its SDKs.
	 */
	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network counts as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Logs in (type 0) or registers (type -1) on a background thread. The handler gets MSG_LOGINED
	 * with arg1 1 when the user is saved, else the server's status, and arg2 the type.
	 */
	public static void login(final int type, final Context context, final String xml, final String account,
			final String password, final Handler handler, final boolean remember) {
		// The progress dialog is shown on the caller's thread before the worker starts.
		DialogManager.showProgress(context, "请等待", type == 0 ? "正在登录..." : "正在注册...", true, false);
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> args = new ArrayList<BasicNameValuePair>();
				args.add(new BasicNameValuePair("account", account));
				args.add(new BasicNameValuePair("password", password));
				args.add(new BasicNameValuePair("game_id", Config.getInstance().getGameId()));
				args.add(new BasicNameValuePair("channel", Config.getInstance().getChannel()));
				args.add(new BasicNameValuePair("device", BaseHelper.getDeviceId(context)));
				// A failed request leaves data null, which string2JSON turns into an empty object,
				// so status reads as 0.
				JSONObject json = BaseHelper.string2JSON((String) Http.post(args, URL + (type == 0 ? "login" : "register")).get("data"));
				int status = json.optInt("status");
				// Only status 1 stores the user and the remember choice.
				if (status == 1) {
					UserInfo.init(context, password, json.optJSONObject("data"), xml);
					Config.getInstance().setRemember(remember);
				}
				Message msg = new Message();
				msg.what = ContainerActivity.MSG_LOGINED;
				// arg1 carries the raw status, so any value other than 1, including 0 from a
				// failed request, is the failure code.
				msg.arg1 = status;
				msg.arg2 = type;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
