/*
 * Lets the user into GameCenterActivity only once the phone-state permission is settled. onCreate
 * runs checkPhonePermission, which on API 23+ with target 23+ may first show an explanation
 * dialog. It then passes the still-missing permissions to requestAllPermissions, which starts the
 * game when none are missing and otherwise asks the system. Results return to
 * onRequestPermissionsResult, which stores denials in reject and either asks again or offers app
 * settings. onActivityResult retries reject when the user comes back from settings.
 */
package com.ixnevio.gamecenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.ixnevio.notification.SharePreferenceUtl;

import java.util.ArrayList;

/**
 * 应用启动时判断权限
 */
@SuppressLint("NewApi")
public class IxnevioPermissionActivity extends Activity {

	private static final int REQUEST_ALL_PERMISSION_CODE=10003;

    /**
     * Permissions the game needs before starting; hasPermission narrows this to the ones not yet
     * granted.
     */
    private String[] allpermisison={
    		Manifest.permission.READ_PHONE_STATE
    		};
    /**
     * Denials from the latest result, kept between onRequestPermissionsResult and onActivityResult
     * so the retry after settings asks for the same list.
     */
    ArrayList<String> reject=new ArrayList<>();//拒绝的权限
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		checkPhonePermission();
		super.onCreate(savedInstanceState);
	}
	/**
	 * 确保23或者以上需要去判断权限。
	 * @return 未授予的权限
	 */
	@SuppressLint("NewApi")
	public ArrayList<String> hasPermission(String[] mPermissions) {
		ArrayList<String> mRequestPermissions = new ArrayList<String>();
		// Below API 23, or for a lower target, this returns an empty list, so
		// requestAllPermissions goes straight to the game.
		if (Build.VERSION.SDK_INT>=23&&getApplicationInfo().targetSdkVersion >= 23) {
			for (String permission : mPermissions) {
				int checkSelfPermission = ActivityCompat.checkSelfPermission(this, permission);
				if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
					mRequestPermissions.add(permission);
				}
			}
			return mRequestPermissions;
		}
		else return mRequestPermissions;

	}

	/**
	 * 检测是否需要动态申请
	 * @return 需要提醒说明的权限
	 */
	@SuppressLint("NewApi")
	public ArrayList<String> isNeedNotice(ArrayList<String> needcutin) {
		ArrayList<String> mRequestPermissions = new ArrayList<String>();
		for (int i = 0; i < needcutin.size(); i++) {
			// This is true when the user denied before without choosing never ask again. It is
			// false both for a first request and after never ask again.
			boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
					needcutin.get(i));
			if (shouldShowRequestPermissionRationale) {
				mRequestPermissions.add(needcutin.get(i));
			}
		}
		return mRequestPermissions;
	}
	public void requestAllPermissions(final ArrayList<String> requestList) {
		if(requestList.size() ==0){
			System.out.println(" 小于26或者 具备所有权限");
			Intent intent=new Intent();
			intent.setClass(this, GameCenterActivity.class);
			startActivity(intent);
			finish();
		}else {
			ArrayList<String> needcutin = isNeedNotice(requestList);//需要提示的权限
			// Both branches request the whole requestList; needcutin only decides whether the
			// explanation dialog comes first.
			if(needcutin.size()>0){
				new AlertDialog.Builder(this)
				.setTitle("Lưu ý")
				.setMessage("Đây là quyền hạn cơ bản, từ chối sẽ không thể vào game, đồng ý để tiếp tục")
				.setPositiveButton("Xác nhận", new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 重新申请权限
						ActivityCompat.requestPermissions(IxnevioPermissionActivity.this, requestList.toArray(new String[requestList.size()]), REQUEST_ALL_PERMISSION_CODE);
					}
				})
				.create()
				.show();
			}else{
				// 新权限先请求
				ActivityCompat.requestPermissions(this, requestList.toArray(new String[requestList.size()]), REQUEST_ALL_PERMISSION_CODE);
			}

		}
    }
	//检查单个权限是否已授予
	@SuppressLint("NewApi")
	public boolean checkSelfpermissions(String pers) {
		try{
		// Below API 23, or on any exception, the permission counts as granted.
		if (Build.VERSION.SDK_INT>=23 && getApplicationInfo().targetSdkVersion >= 23){
				int checkSelfPermission = ActivityCompat.checkSelfPermission(this, pers);
				return checkSelfPermission== PackageManager.PERMISSION_GRANTED;
		}

		}catch (Exception e){
		}
		return true;
	}

    /**
     * 进入设置界面
     * @param requestCode 设置后的回调码
     */
    public void detailSetting(int requestCode){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:"+getPackageName()));
        // The result returns to onActivityResult with this code, which retries the request.
        startActivityForResult(intent,requestCode);
    }

	//进入权限设置界面
    private void openSettings(final int requestCode){
		// The dialog cannot be dismissed by back or outside taps, so the user must pick settings
		// or cancel; cancelling shows a toast and finishes the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Nhắc nhở").setMessage("Tới cài đặt mở quyền hạn").setPositiveButton("Cài đặt", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				detailSetting(requestCode);
			}
		}).setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showToast("Từ chối ủy quyền, đóng game");
				finish();
			}
		}).setCancelable(false);
		Dialog dialog = builder.create();
		dialog.show();
	}
    //再次请求权限回调
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		try {
		
			// Cleared each time so reject holds only this result's denials.
			reject.clear();
			if(requestCode==REQUEST_ALL_PERMISSION_CODE){
				if(allPermissionGranted(grantResults)){
					Intent intent=new Intent();
					intent.setClass(IxnevioPermissionActivity.this, GameCenterActivity.class);
					startActivity(intent);
					finish();
				}else{
					for (int i = 0; i <permissions.length ; i++) {
						// Nonzero means denied, since PERMISSION_GRANTED is 0; for example,
						// results [-1] for [READ_PHONE_STATE] give reject [READ_PHONE_STATE].
						if(grantResults[i]!=0){//筛选被拒绝的
							reject.add(permissions[i]);
						}
					}
					if(isNeedNotice(reject).size()==0){//无需说明（已选择不再询问），去设置界面
						openSettings(requestCode);
					}else{//仍可再次申请
						requestAllPermissions(reject);
				}
			}
		}else{
			// Other request codes go to the default handling, and any exception in this method is
			// swallowed.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		}catch (Exception e){
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUEST_ALL_PERMISSION_CODE){
			// Asks again for the list denied before the settings trip. Its result comes back
			// through onRequestPermissionsResult, which launches the game once all are granted.
			requestAllPermissions(reject);
		}
	}
	//判断是否全部授予的小算法
    public boolean allPermissionGranted(int[] grantResults) {
		// An empty result, as from a cancelled request, counts as not granted; otherwise every
		// entry must be granted, so [0, -1] gives false.
		if(grantResults.length <1) {
			return false;
		}
		for (int result : grantResults) {
			if(result!= PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
    
    /**
	 * 检验设备是否根据版本23规则进行权限检测
	 */
	@SuppressLint("NewApi")
	private void checkPhonePermission() {
		// 首先确保23或者以上需要去判断权限。
		if (Build.VERSION.SDK_INT>=23 && getApplicationInfo().targetSdkVersion >= 23 ){
			// When showFirstDialog reports true, the explanation is skipped. Otherwise the dialog
			// is shown, and confirming requests the permissions and stores true under that key.
			if (SharePreferenceUtl.showFirstDialog(IxnevioPermissionActivity.this, "showFirstDialog")) {
				requestAllPermissions(hasPermission(allpermisison));
			}else{
				System.out.println("弹出对话框....");
				new AlertDialog.Builder(this)
						.setTitle("Đồng ý")
						.setMessage("Để trải nghiệm tốt hơn, hãy mở quyền hạn dưới đây:\n" +
								"Số thiết bị nhận: thống kê dữ liệu quảng cáo chính xác, tối ưu trải nghiệm.")
						.setPositiveButton("Xác nhận", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								requestAllPermissions(hasPermission(allpermisison));
								SharePreferenceUtl.putValue(IxnevioPermissionActivity.this,"showFirstDialog",true);
							}
						}).setCancelable(false)
						.create()
						.show();
			}
		}
		else {
			requestAllPermissions(hasPermission(allpermisison));//兼容小于23时返回需要权限数组
		}
	}
	
	
	//提示信息
		
			public void showToast(final String str){
				// Posts the toast to the UI thread, so this can be called from any thread.
				this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast toast = Toast.makeText(IxnevioPermissionActivity.this, str, Toast.LENGTH_LONG);
						toast.show();
					}
				});
			}
			
			//重启软件
			public void yk_restartApplication() {
				 
			     Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			     // FLAG_ONE_SHOT lets the pending intent fire only once. AlarmManager starts the
			     // launch activity about 500 ms from now, while finish closes this activity right
			     // away.
			     PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
			     AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			     mgr.set(AlarmManager.RTC, System.currentTimeMillis()+ 500 , restartIntent); 
			     finish();
			 
			}

	
}
