/*
 * Single activity that hosts the login, center, pay and register screens inside one SwitchView,
 * starting on the one named by the "Function" intent extra. The screens share mHandler and post
 * their results to it. The handler closes the progress dialog, then either passes login and logout
 * results to SDKHelper's listeners and finishes the activity, or shows a toast for a failed login.
 * Back from the register screen returns to login instead of leaving.
 */
package com.ixnevio.sdk.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import com.ixnevio.sdk.SDKHelper;
import com.ixnevio.sdk.ui.CenterView;
import com.ixnevio.sdk.ui.LoginView;
import com.ixnevio.sdk.ui.PayView;
import com.ixnevio.sdk.ui.RegisterView;
import com.ixnevio.sdk.ui.SwitchView;
import com.ixnevio.sdk.utils.BaseHelper;
import com.ixnevio.gamecenter.utl.DialogManager;

/**
 * 登陆与用户中心入口 <br/>
 * ContainerActivity负责界面切换与返回 <br/>
 */
public class ContainerActivity extends Activity {

	private static String TAG = "ContainerActivity";
	/**
	 * LoginView 登陆注册
	 */
	public static final int LOGIN_VIEW = 0;
	/**
	 * CenterView 个人中心
	 */
	public static final int CENTER_VIEW = 1;
	/**
	 * PayView 支付界面
	 */
	public static final int PAY_VIEW = 2;
	/**
	 * RegisterView 用户注册
	 */
	public static final int REGISTER_VIEW = 3;
	
	//登录成功
	public static final int LOGIN_OK=1;
	//注销成功
	public static final int LOGOUT_OK=1;
	
	public static final int MSG_LOGINED=0;
	public static final int MSG_LOGOUT=3;
	
	private SwitchView switchView;

	/**
	 * Every message first dismisses the dialog. For MSG_LOGINED, arg1 == LOGIN_OK means success.
	 * Failures are told apart by the (arg2, arg1) pair: for example arg2 0 with arg1 -2 shows the
	 * disabled-account toast. Pairs not listed show nothing and leave the activity open.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogManager.dismiss();
			switch (msg.what) {
			case MSG_LOGINED://登录回调
				if(msg.arg1==LOGIN_OK){
					SDKHelper.getInstance().loginCallBack(LOGIN_OK);
					finish();
				}else{
					try {
						if(msg.arg2==0&&msg.arg1==-1){
							Toast.makeText(ContainerActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
						}else if(msg.arg2==0&&msg.arg1==-2){
							Toast.makeText(ContainerActivity.this,  "账号已被禁用", Toast.LENGTH_SHORT).show();
						}else if(msg.arg2==-1&&msg.arg1==-3){
							Toast.makeText(ContainerActivity.this,  "用户名已被占用", Toast.LENGTH_SHORT).show();
						}else if(msg.arg2==-1&&msg.arg1==-1){
							Toast.makeText(ContainerActivity.this,  "用户名或密码不合法", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						
					}
				}
				break;
			case MSG_LOGOUT://注销回调
				// arg1 carries the logout status; SDKHelper.logout sends 1.
				SDKHelper.getInstance().logoutCallBack(msg.arg1);
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// A missing extra falls back to LOGIN_VIEW.
		int viewFunction = getIntent().getIntExtra("Function", ContainerActivity.LOGIN_VIEW);
		show(false, false, -1, viewFunction, "");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		BaseHelper.log(TAG, "onConfigurationChanged");
		BaseHelper.display(this);
		// Selecting the current index again lays the screen out anew after a rotation or resize.
		show(false, false, -1, switchView.getCurrentIndex(), null);
	}

	/**
	 * 初始化自定义视图(四种不同的界面通过重用这个Activity完成)
	 */
	private void initView() {
		BaseHelper.display(this);
		// Must run before setContentView on the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		switchView = new SwitchView(this);
		setContentView(switchView);
		// The order of addView sets each view's index, which must match LOGIN_VIEW 0, CENTER_VIEW
		// 1, PAY_VIEW 2 and REGISTER_VIEW 3 as used by show and onBackPressed.
		switchView.addView(new LoginView(this, mHandler));
		switchView.addView(new CenterView(this, mHandler));
		switchView.addView(new PayView(this, mHandler,getIntent()));
		switchView.addView(new RegisterView(this, mHandler));
	}

	/**
	 * @param direction
	 *            选择方向
	 * */
	public void show(boolean direction, boolean isDestory, int destoryIndex, int arrivalIndex, String identify) {
		switchView.selectView(direction, isDestory, destoryIndex, arrivalIndex, identify);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		switchView.clear();
		switchView = null;
		// After destruction, getHandler returns null.
		mHandler = null;
	}

	@Override
	public void onBackPressed() {
		int i = switchView.getCurrentIndex();
		switch (i) {
		case LOGIN_VIEW:
			super.onBackPressed();
			break;
		case CENTER_VIEW:
			super.onBackPressed();
			break;
		case PAY_VIEW:
			super.onBackPressed();
			break;
		case REGISTER_VIEW:
			show(true, false, REGISTER_VIEW, LOGIN_VIEW, "");
			break;
		// Index 5 is not one of the four views added in initView; back from it returns to
		// CENTER_VIEW.
		case 5:
			show(true, false, 5, CENTER_VIEW, null);
			break;

		default:
			super.onBackPressed();
			break;
		}
	}

	/**
	 * 获取Handler对象
	 */
	public Handler getHandler() {
		return mHandler;
	}
}
