package com.ixnevio.gamecenter.net;

/**
 * 描述：SDK消息
 **/
public class Message {
	/** 用户登录成功 **/
	public static final String LOGIN_SUCCESS = "login_success";
	/** 用户登录失败 **/
	public static final String LOGIN_FAILED = "login_failed";
	/** 用户取消登录 **/
	public static final String LOGIN_CANCLE = "login_cancle";
	/** 用户登出回调 **/
	public static final String AUTH_LOGOUT = "auth_logout";
	/** 用户认证成功 **/
	public static final String AUTH_SUCCESS = "auth_success";
	/** 用户认证失败 **/
	public static final String AUTH_FAILED = "auth_failed";
	/** 用户认证取消 **/
	public static final String AUTH_CANCLE = "auth_cancle";
	/** 用户认证状态回调 **/
	public static final String AUTH_STATUS = "auth_status";
	/** 用户切换 **/
	public static final String AUTH_CHANGE = "auth_chage";
	/** 支付成功回调 **/
	public static final String PAY_SUCCESS = "pay_success";
	/** 支付失败回调 **/
	public static final String PAY_FAILED = "pay_failed";
	/** 用户分享成功 **/
	public static final String SHARE_SUCCESS = "share_success";
	/** 用户分享失败 **/
	public static final String SHARE_FAILED = "share_fail";
	/** 获取服务器列表成功 **/
	public static final String GET_SERVER_LIST_SUCCESS = "get_server_list_success";
	/** 获取服务器列表失败 **/
	public static final String GET_SERVER_LIST_FAILED = "get_server_list_failed";
	/** 获取支付商品列表 **/
	public static final String PAY_GOODS_LIST = "pay_goods_list";
	/** 获取订单变更通知 **/
	public static final String GET_CHANGE_ORDER = "get_change_order";
	/** 获取用户信息 **/
	public static final String USER_INFO = "user_info";
	/** 获取用户sessionid **/
	public static final String USER_SESSION_ID = "user_session";
	/** 获取平台success **/
	public static final String GET_PLATFORM_SUCCESS = "get_platform_success";
	/** 获取平台好友列表 **/
	public static final String USER_FRIENDS = "user_friends";
	/** 获取平台用户id成功 **/
	public static final String GET_PLATFORM_USERID_SUCCESS = "get_platform_userid_success";
	/** 获取公告通知 **/
	public static final String GET_MAINTAINNOTICE = "get_maintainnotice";
	/** 获取app信息 **/
	public static final String GET_APP_INFO = "get_app_info";
	/** 更新成功 **/
	public static final String DATA_SUCCESS = "data_success";
	/** 增量更新成功 **/
	public static final String GET_DYNAMIC_UPDATE_SUCCESS = "get_dynamic_update_success";
	/** 增量更新百分比 **/
	public static final String GET_DYNAMIC_UPDATE_PER = "get_dynamic_update_per";
	/** 增量更新失败 **/
	public static final String GET_DYNAMIC_UPDATE_FAILED = "get_dynamic_update_failed";
	/** 增量更新总大小 **/
	public static final String GET_DYNAMIC_UPDATE_TOTAL_SIZE = "get_dynamic_update_total_size";
}
