/*
 * Singleton holding the logged-in account: id, password, email, nickname, face, session, a login
 * count and the name of its storage file. One init builds it from a server JSON reply and writes
 * it to app storage. The other reads it back from such a file, or builds an empty or
 * device-derived account when the file can't be read. Two file names are in use, one for ordinary
 * accounts and one for the device-generated account, and getUserType and setPassword check which
 * one is current. free clears it, which SDKHelper treats as logged out.
 */
package com.ixnevio.sdk.entity;

import android.content.Context;
import android.util.Base64;

import com.ixnevio.sdk.utils.BaseHelper;
import com.ixnevio.gamecenter.utl.IXNEVIO_MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 个人信息的读写
 */
public class UserInfo {
	private Context context;
	private static UserInfo userInfo = null;
	private String current_xml;
	private String email;
	private int loginSum;
	/**
	 * Count shared across instances: each constructor copies its loginSum here, and the JSON init
	 * builds the next instance from sum + 1. For example, a file read with login_sum 3 followed by
	 * a server login gives 4.
	 */
	private static int sum = 0;
	private String password;
	private String userid;
	private String nickname;
	private String face;
	private String session;

	private UserInfo(Context context, int loginSum, String userid, String password, String email, String nickname, String face, String session) {
		this.context = context;
		this.loginSum = loginSum;
		sum = loginSum;
		this.email = email.replace("%40", "@");
		this.password = password;
		this.userid = userid;
		this.nickname = nickname;
		this.face = face;
		this.session = session;
	}

	/**
	 * @param data
	 *            个人信息
	 * @describe 读取由联网获取的用户个人信息 ,并初始化UserInfo对象
	 */
	public static void init(Context context, String password, JSONObject data, String current_xml) {
		try {
			// Any missing key makes getString throw, so the catch stores an empty account with
			// count 0 instead. Either way, the finally sets the file name and saves to app storage
			// (position 0).
			userInfo = new UserInfo(context, sum + 1, data.getString("userid"), password, data.getString("email"), data.getString("nickname"), data.getString("face"),
					data.getString("session"));
		} catch (Exception e) {
			BaseHelper.log("UserInfo init", "初始化 异常");
			userInfo = new UserInfo(context, 0, "", "", "", "", "", "");
		} finally {
			userInfo.current_xml = current_xml;
			userInfo.save(0);
		}
	}

	/**
	 * @describe 读取存储在内部或外部存储中的用户个人信息 ,并初始化UserInfo对象
	 */
	public static void init(Context context, int position, String current_xml) {
		File dir = null;
		try {
			// Position 0 reads app storage and 1 the SD card; any other value leaves dir null and
			// takes the fallback path.
			if (position == 0) {
				dir = new File(context.getFilesDir() + "/config/userinfo/");
			} else if (position == 1) {
				dir = new File("/mnt/sdcard/ixnevio/config/userinfo");
			}
			InputStream is = new FileInputStream(dir.getPath() + "/" + current_xml);
			String str = BaseHelper.convertStreamToString(is);
			// Expects seven key<#>value fields joined by <&>, in the order save writes them, with
			// only the password Base64-decoded. A missing or short file throws into the catch.
			String[] data = str.split("<&>");
			userInfo = new UserInfo(context, Integer.parseInt(data[0].split("<#>")[1]), data[1].split("<#>")[1], new String(Base64.decode(data[2].split("<#>")[1],Base64.DEFAULT)),
					data[3].split("<#>")[1], data[4].split("<#>")[1], data[5].split("<#>")[1], data[6].split("<#>")[1]);
			BaseHelper.log("init", "读取 " + current_xml + " 完成");
		} catch (Exception e) {
			// The device-account file falls back to an account whose email is the device id and
			// whose password is the first 8 characters of IXNEVIO_MD5.sign(device); other files
			// get an empty account. Both reset the changed-password flag, so Config must already
			// be loaded.
			if (current_xml.equals("ixnevio_user_info_iem")) {
				String device = BaseHelper.getDeviceId(context);
				userInfo = new UserInfo(context, 0, "", IXNEVIO_MD5.sign(device).substring(0, 8), device, "", "", "");
			} else {
				userInfo = new UserInfo(context, 0, "", "", "", "", "", "");
			}
			Config.getInstance().setIemChangePW(false);
			BaseHelper.log("init", "读取 " + current_xml + " 异常 !");
		}
		userInfo.current_xml = current_xml;
	}

	/**
	 * @describe 存储用户信息到内部或外部存储
	 */
	private void save(int position) {
		// Skips writing when no instance is loaded.
		if (userInfo == null) {
			return;
		}
		FileOutputStream fos = null;
		File dir = null;
		if (position == 0) {
			dir = new File(context.getFilesDir() + "/config/userinfo/");
		} else if (position == 1) {
			dir = new File("/mnt/sdcard/ixnevio/config/userinfo/");
		}
		try {
			if (!dir.exists()) {
				dir.mkdirs();
			}
			fos = new FileOutputStream(dir.getPath() + "/" + userInfo.current_xml);
			String data = "";
			data += "login_sum<#>" + userInfo.loginSum + "<&>";
			data += "userid<#>" + userInfo.userid + "<&>";
			// Only the password is Base64-encoded. No field value may contain <&> or <#>, since
			// init splits on them.
			data += "password<#>" + Base64.encodeToString(userInfo.password.getBytes(), Base64.DEFAULT) + "<&>";
			data += "email<#>" + userInfo.email + "<&>";
			data += "nickname<#>" + userInfo.nickname + "<&>";
			data += "face<#>" + userInfo.face + "<&>";
			data += "session<#>" + userInfo.session;
			fos.write(data.getBytes());
			BaseHelper.log("save", "保存 " + userInfo.current_xml + " 完成");
		} catch (Exception e) {
			BaseHelper.log("save", "保存 " + userInfo.current_xml + " 异常 !");
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * @describe 获取UserInfo实例
	 */
	public static UserInfo getInstance() {
		return userInfo;
	}

	/**
	 * @describe 把userInfo设为null
	 */
	public static void free() {
		userInfo = null;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * @describe 获取登录次数统计
	 */
	public int getLoginSum() {
		return loginSum;
	}

	public String getPassword() {
		return password;
	}
	
	/**
	 * @describe 修改当前用户密码
	 */
	public void setPassword(String password) {
		// Saves to app storage. For the device-generated account, it also sets the
		// changed-password flag, which Config saves to the SD card.
		this.password = password;
		save(0);
		if(userInfo.current_xml.equals("ixnevio_user_info_iem")){
			Config.getInstance().setIemChangePW(true);
		}
	}

	public String getUserId() {
		return userid;
	}

	public String getNickName() {
		return nickname;
	}

	public String getSession() {
		return session;
	}

	public String getFace() {
		return face;
	}

	public String getCurrent_xml() {
		return current_xml;
	}

	/**
	 * @describe 获取用户类型 1:普通账号 -1:游戏生成的账号 0:其他
	 */
	public int getUserType() {
		if (userInfo.current_xml.equals("ixnevio_user_info_common")) {
			return 1;
		}
		if (userInfo.current_xml.equals("ixnevio_user_info_iem")) {
			return -1;
		}
		return 0;
	}
}
