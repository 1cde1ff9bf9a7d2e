/*
 * Static entry point for the host game. init creates one shared helper and loads the stored
 * Config. The to* methods then check connectivity and login state. They either start
 * ContainerActivity with a "Function" extra naming the screen, or, for remembered and quick
 * logins, read a stored UserInfo file and call NetWorkHelper.login directly. Setters store one
 * listener of each kind, and the matching *CallBack wrappers pass a status on only when a listener
 * is set, so callers need no null checks. free clears the helper and the other singletons, so init
 * must run again before getInstance is used.
 */
package com.ixnevio.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.ixnevio.sdk.activity.ChangePW;
import com.ixnevio.sdk.activity.ContainerActivity;
import com.ixnevio.sdk.callback.OnLoginListener;
import com.ixnevio.sdk.callback.OnLogoutListener;
import com.ixnevio.sdk.callback.OnPayListener;
import com.ixnevio.sdk.callback.OnRegisterListener;
import com.ixnevio.sdk.entity.Config;
import com.ixnevio.sdk.entity.Product;
import com.ixnevio.sdk.entity.UserInfo;
import com.ixnevio.sdk.utils.BaseHelper;
import com.ixnevio.gamecenter.utl.DialogManager;
import com.ixnevio.sdk.utils.Http;
import com.ixnevio.sdk.utils.NetWorkHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SDKHelper {
	
	private static final String TAG = "SDKHelper";
	
	/**
	 * SDKHelper对象
	 */
	private static SDKHelper sdkHelper = null;

	
	/**
	 * Context 上下文
	 */
	private Context context = null;

	/**
	 * 登陆回调接口 OnLoginListener
	 */
	private OnLoginListener loginCallBack = null;

	/**
	 * 注销回调接口 OnLogoutListener
	 */
	private OnLogoutListener logoutCallBack = null;
	
	/**
	 * 注册回调接口 OnRegisteredListener
	 */
	private OnRegisterListener registerCallBack = null;

	/**
	 * 支付回调接口 OnPaytListener
	 */
	private OnPayListener payCallBack = null;

	/**
	 * SDK初始化
	 */
	public static void init(Context context) {		
		BaseHelper.setDebugMode(true);	
		// Repeat calls keep the first helper and its Context; a Context passed later is ignored.
		if (sdkHelper == null) {
			sdkHelper = new SDKHelper(context);
		}
		// Config is read from the SD-card location (position 1) only if none is loaded yet;
		// setRemember and free write it back to the same place.
		if(Config.getInstance()==null){
			Config.init(context, 1);
		}
	}

	/**
	 * 获取SDKHelper 单例
	 */
	public static SDKHelper getInstance() {
		return sdkHelper;
	}

	/**
	 * Private so that instances come only from init; all four listeners start unset until a setter
	 * is called.
	 */
	private SDKHelper(Context context) {
		this.context = context;
		loginCallBack = null;
		payCallBack = null;
		registerCallBack = null;
		logoutCallBack = null;
	}

	/**
	 * 进入登陆和注册界面
	 */
	public void toLogin() {
		// With no connection the call returns without any callback, so the game hears nothing
		// back.
		if(!NetWorkHelper.isConnectingToInternet(context)){
			return ;
		}
		// When remember is set, the saved common-account file is read and a login is sent at once
		// with its email and password, skipping the screen; otherwise ContainerActivity opens on
		// LOGIN_VIEW.
		if (Config.getInstance().isRemember()) {
			UserInfo.init(context, 0,"ixnevio_user_info_common");
			NetWorkHelper.login(0, context, "ixnevio_user_info_common", UserInfo.getInstance().getEmail(), UserInfo.getInstance().getPassword(), new ContainerActivity().getHandler(), true);
			
		} else {
			Intent intent = new Intent(context, ContainerActivity.class);
			intent.putExtra("Function", ContainerActivity.LOGIN_VIEW);		
			context.startActivity(intent);
		}
	}

	/**
	 * 进入用户中心界面
	 */
	public void toCenter() {
		if(!NetWorkHelper.isConnectingToInternet(context)){
			return ;
		}
		// isLogin only checks that a UserInfo object exists, so the center opens whenever one is
		// loaded.
		if (getInstance().isLogin()) {
			Intent intent = new Intent(context, ContainerActivity.class);
			intent.putExtra("Function", ContainerActivity.CENTER_VIEW);
			context.startActivity(intent);
		}
	}

	/**
	 * 进入支付界面
	 */
	public void toPay(Product product) {
		if(!NetWorkHelper.isConnectingToInternet(context)){
			return ;
		}
		if (getInstance().isLogin()) {
			Intent intent = new Intent(context, ContainerActivity.class);
			intent.putExtra("Function", ContainerActivity.PAY_VIEW);
			Bundle extras = new Bundle();
			// A null product is replaced by an empty Product so the pay screen always finds a
			// "product" extra.
			if(product==null){
				product=new Product();
			}
			extras.putSerializable("product", product);
			intent.putExtras(extras);		
			context.startActivity(intent);
		}
	}

	/**
	 * 进入修改密码界面
	 */
	public void toChangePW() {
		// Unlike the other screens, this one opens with no connectivity or login check.
		context.startActivity(new Intent(context, ChangePW.class));
	}
	/**
	 * 快速登录
	 */
	public void quickLogin(){
		if(!NetWorkHelper.isConnectingToInternet(context)){
			return ;
		}
		// The remember flag picks the account file: the common file if set, otherwise the
		// device-generated file, which UserInfo.init fills with a device-derived account when it
		// can't be read.
		String current_xml;
		if(Config.getInstance().isRemember()){
			current_xml="ixnevio_user_info_common";
		}else{
			current_xml="ixnevio_user_info_iem";
		}
		UserInfo.init(context, 0, current_xml);
		NetWorkHelper.login(0, context, current_xml, UserInfo.getInstance().getEmail(), UserInfo.getInstance().getPassword(), new ContainerActivity().getHandler(), true);
	}

	/**
	 * 统计 接口
	 */
	public void enterGame(final String sid) {
		// The post runs on its own thread so the caller is not blocked; the try only covers
		// starting that thread, not the work inside run().
		try {
			if (getInstance().isLogin()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("server_id", sid));
						nameValuePairs.add(new BasicNameValuePair("user_id", UserInfo.getInstance().getUserId()));
						nameValuePairs.add(new BasicNameValuePair("game_id", Config.getInstance().getGameId()));
						nameValuePairs.add(new BasicNameValuePair("channel", Config.getInstance().getChannel()));
						Http.post(nameValuePairs, "http://www.sdkvendor.example/index.php/phonesdk/entergame");
					}
				}).start();
			}
		} catch (Exception e) {
			BaseHelper.log(TAG, "统计接口 调用失败");
		}
	}

	/**
	 * 判断是否已登陆
	 */
	public boolean isLogin() {	
		// Login state is only the presence of a UserInfo instance, which logout and free clear.
		if (UserInfo.getInstance() != null) {
			return true;
		}
		return false;
	}

	/**
	 * 注销账号
	 */
	public void logout(ContainerActivity callerActivity) {
		BaseHelper.log("ixnevio_sdk", "logout");
		// Clearing remember also saves Config, so the next toLogin shows the login screen instead
		// of logging in by itself.
		Config.getInstance().setRemember(false);
		UserInfo.free();
		// With an activity, the logout goes through its handler, which calls the logout listener
		// and closes the screen; without one, the listener is called directly. Both paths report
		// 1, the value of LOGOUT_OK.
		if (callerActivity != null) {
			Message msg=new Message();
			msg.what=ContainerActivity.MSG_LOGOUT;
			msg.arg1=1;
			callerActivity.getHandler().sendMessage(msg);
		}else{
			getInstance().logoutCallBack(ContainerActivity.LOGOUT_OK);
		}
	}

	/**
	 * 设置登陆监听器
	 */
	public void setOnLoginListener(OnLoginListener listener) {
		loginCallBack = listener;
	}

	/**
	 * 设置支付监听器
	 */
	public void setOnPayListener(OnPayListener listener) {
		payCallBack = listener;
	}

	/**
	 * 设置注销监听器
	 */
	public void setOnLogoutListener(OnLogoutListener listener) {
		logoutCallBack = listener;
	}

	/**
	 * 设置注册监听器
	 */
	public void setOnRegisterListener(OnRegisterListener listener) {
		registerCallBack = listener;
	}

	/**
	 * 登录回调包装
	 */
	public void loginCallBack(int status) {
		// Listeners are optional; with none set, the status is dropped.
		if (loginCallBack != null) {
			loginCallBack.OnLogined(status);
		}
	}

	/**
	 * 注销回调包装
	 */
	public void logoutCallBack(int status) {
		if (logoutCallBack != null) {
			logoutCallBack.OnLogout(status);
		}
	}

	/**
	 * 注册回调包装
	 */
	public void registerCallBack(int status) {
		if (registerCallBack != null) {
			registerCallBack.OnRegistered(status);
		}
	}
	
	/**
	 * 支付回调包装
	 */
	public void payCallBack(int status, String msg) {
		if (payCallBack != null) {
			payCallBack.OnPayed(status, msg);
		}
	}

	/**
	 * 释放SDK
	 */
	public static void free() {
		// Config must still be loaded here, because save(1) runs on it before Config.free clears
		// it.
		sdkHelper = null;
		Config.getInstance().save(1);
		Config.free();
		UserInfo.free();
		DialogManager.free();
		System.gc();
	}
}
