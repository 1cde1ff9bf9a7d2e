/*
 * Turns a custom "com.ixnevio.notification" broadcast, carrying "title" and "content" extras, into
 * a system notification, and only logs the boot-completed broadcast. No notification is posted
 * while this app's own activity is in front. A tap on the notification opens the game center
 * activity, and the notification is built one of three ways depending on the platform level.
 * setAlarmTime goes the other way: it reads stored text values keyed by millisecond timestamps and
 * schedules daily repeating wake-up alarms that fire the same custom action, or shows a
 * notification at once when the time has already passed.
 */
package com.ixnevio.notification;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixnevio.gamecenter.BaseMainActivity;
import com.ixnevio.gamecenter.ResourceUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NotifBroadCast extends BroadcastReceiver {
	
	/**
	 * Class name of the activity opened from a notification; it is paired with the running package
	 * name, so it resolves inside this app's package.
	 */
	private static final String PATH_ACTIVITY = "com.ixnevio.gamecenter.GameCenterActivity";
	
	/**
	 * Request code for each alarm's PendingIntent, raised by one per alarm. Alarm intents differ
	 * only in their extras, so with a shared code they would resolve to the same PendingIntent and
	 * overwrite one another. The counter is static and not persisted, so it restarts at 1 in each
	 * new process.
	 */
	private static int alarmRequestCode = 1 ;
	@Override 
    public void onReceive(Context context, Intent intent) 
    { 
		
		System.out.println("onReceive");
		
		String action = intent.getAction();
	
		if(action.equals(Intent.ACTION_BOOT_COMPLETED)){    //开机启动完成后，要做的事情  

			System.out.println("NotifBroadCast ACTION_BOOT_COMPLETED");
		
		}else if (action.equals("com.ixnevio.notification")){   //闹钟到时后，该做的事情  
			
			System.out.println("NotifBroadCast onReceive:"+intent.getStringExtra("title")+":"+intent.getStringExtra("content"));
			
			// Returning here comes before removeKey, so the stored entry is kept whenever the
			// notification is skipped.
			if (isTopActivity(context)) {

				System.out.println("NotifBroadCast isTopActivity exit");
				
				return;
			}
			
			sendNotification(context,intent.getStringExtra("title"),intent.getStringExtra("content"));
			
			// Removes the preference whose key equals the title extra, and only after the
			// notification was posted.
			SharePreferenceUtl.removeKey(context,intent.getStringExtra("title"));
		}
    } 
	/**
	 * Each key is a trigger time in epoch milliseconds written as decimal text, and its value is
	 * the notification text. A key that is not a number makes Long.valueOf throw, which ends the
	 * loop before the clear. The final clear empties the whole "com.ixnevio" file, boolean flags
	 * included, so every entry is scheduled only once.
	 */
	private void setAlarmTime(Context context) {
		Map map = SharePreferenceUtl.getKeyValues(context);
		
		System.out.println("NotifBroadCast map:"+map);
		
		Set set = map.keySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			
			System.out.println("key:"+key);
			System.out.println("content:"+map.get(key));
			
			// For example, key "90000" with value "Hi" calls putAlarmM(context, "Hi", 90000L), and
			// that time is already past, so "Hi" is shown at once.
			putAlarmM(context, (String) map.get(key),Long.valueOf(key));
		}
		
		System.out.println("NotifBroadCast clear");
		
		SharePreferenceUtl.clear(context);
	}
	/**
	 * The channel and the two-argument Notification.Builder need API 26, and they run only inside
	 * the SDK_INT check below.
	 */
	@SuppressLint("NewApi")
	private void sendNotification(Context context, String title, String message) {

	    NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	    
	    Intent intent = new Intent();
	    
	    String mPackageName = context.getPackageName();//当前的程序包名
	    
	    intent.setComponent(new ComponentName(mPackageName, PATH_ACTIVITY));
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    
	    // Request code 0 and an identical intent each time mean every notification shares one
	    // PendingIntent.
	    PendingIntent pendingIntent= PendingIntent.getActivity(context, 0, intent, 0);
     
        //安卓8.0以上需要NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
        	// The channel id is fixed, so creating it again on each call reuses the existing
        	// channel instead of adding a new one.
        	String mNotification_ID = "10001";
	        NotificationChannel mChannel= new NotificationChannel(mNotification_ID, "My Notifications", NotificationManager.IMPORTANCE_DEFAULT);
	        mChannel.setDescription("Channel description");
	        mChannel.setLightColor(Color.RED);
	        
	        notificationManager.createNotificationChannel(mChannel);
	        
	        Notification.Builder mBuilder = new Notification.Builder(context,mNotification_ID);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(message);
            mBuilder.setSmallIcon(ResourceUtils.getDrawableId(context, "push_icon"));
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), ResourceUtils.getDrawableId(context, "push_icon2")));
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setContentIntent(pendingIntent);
            Notification notification = mBuilder.build();
            // The id is the current time cast to int, so notifications posted in different
            // milliseconds stack instead of replacing each other.
            notificationManager.notify((int)System.currentTimeMillis(), notification);
            
		//Android 7.0
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(message);
            mBuilder.setSmallIcon(ResourceUtils.getDrawableId(context, "push_icon"));
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), ResourceUtils.getDrawableId(context, "push_icon2")));
            
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setContentIntent(pendingIntent);
            Notification notification = mBuilder.build();
            notificationManager.notify((int)System.currentTimeMillis(), notification);
		//7.0以下
        }else{
            // Only this pre-7.0 branch sets auto-cancel, the default sound, vibration and lights,
            // and an inbox style; in the newer branches the notification stays after it is tapped.
            NotificationCompat.Builder mCompatBuilder = new NotificationCompat.Builder(context);
            
            mCompatBuilder.setContentTitle(title);
			mCompatBuilder.setContentText(message);
			mCompatBuilder.setSmallIcon(ResourceUtils.getDrawableId(context, "push_icon"));
			mCompatBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), ResourceUtils.getDrawableId(context, "push_icon2")));
            
			NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
			inboxStyle.setBigContentTitle(title).addLine(message);
			mCompatBuilder.setStyle(inboxStyle);

            // 设置通知打开后自动消失
            mCompatBuilder.setAutoCancel(true);
            mCompatBuilder.setContentIntent(pendingIntent);
            
            // 设置默认的声音、震动和灯光
            mCompatBuilder.setDefaults(Notification.DEFAULT_ALL);
            
            Notification notification = mCompatBuilder.build();
            notificationManager.notify((int)System.currentTimeMillis(), notification);
		}
	}
	    
	/**
	 * time is a wall-clock epoch-millisecond value, matching RTC_WAKEUP. The app name used as the
	 * title is looked up through BaseMainActivity.baseMainActivity, so that activity must already
	 * be set. A past time skips the alarm and notifies at once.
	 */
	private void putAlarmM(Context context, String content, long time) {
		System.out.println("NotifBroadCast putAlarmM:"+content+" "+time);
		
		if (System.currentTimeMillis() > time) {
			System.out.println("System.currentTimeMillis() > time");
			System.out.println("R.string.ixnevio_app_name:"+context.getString(ResourceUtils.getStringId(BaseMainActivity.baseMainActivity, "app_name")));
			
			sendNotification(context, context.getString(ResourceUtils.getStringId(BaseMainActivity.baseMainActivity, "app_name")), content);
			return;
		}
		System.out.println("AlarmManager am = (AlarmManager) context");
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setAction("com.ixnevio.notification");
		intent.putExtra("title", context.getString(ResourceUtils.getStringId(BaseMainActivity.baseMainActivity, "app_name")));
		intent.putExtra("content", content);
		PendingIntent pi = PendingIntent.getBroadcast(context,
				alarmRequestCode, intent, 0);
		// Raised after use so the next alarm gets its own PendingIntent; the alarm below then
		// repeats every 86,400,000 ms, which is 24 hours.
		alarmRequestCode ++;
		
		System.out.println("am.set(AlarmManager.RTC_WAKEUP, time, pi);");
		
		// 每天重复一次
		am.setRepeating(AlarmManager.RTC_WAKEUP, time, 24*60*60*1000, pi);
	}
	
	/**
     * 判断栈顶的Activity是否属于本应用
     */
    public static boolean  isTopActivity(Context context){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationInfo().packageName;
        // Asks for at most one task, the most recent; an empty list counts as not in front.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks.size()>0) {
            System.out.println("--"+packageName+"-------------包名-----------" + tasks.get(0).topActivity.getPackageName());
            if (packageName.equals(tasks.get(0).topActivity.getPackageName())){
                // Newer systems list only this app's own tasks, so the process must be in front too.
                ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
                // Fills the passed object with the calling process's state, including its
                // importance.
                ActivityManager.getMyMemoryState(process);
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }else{
                return false;
            }
        }
        return false;
    }
}
