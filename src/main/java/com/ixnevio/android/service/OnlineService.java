/*
 * Keeps a push-message client logged in from a sticky background service and shows incoming
 * messages as notifications. Server IP, port, user list and target activity come from the start
 * intent or from private preferences, are saved once valid, and are used to init the shared
 * PushNoticeClient with login, message and ping handlers. Each login queues a check 30 seconds
 * later on the handler, which retries with START while islogin is false; after 20 startServer
 * calls in the process the service stops itself. Messages arrive as BACK_SERVER_MESSAGE, are
 * acknowledged, checked against recently seen IDs and posted when the app is not in front.
 */
package com.ixnevio.android.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.ixnevio.gamecenter.ResourceUtils;
import com.ixnevio.notification.NotifBroadCast;
import com.ixnevio.pushNotice.PushNoticeClient;
import com.ixnevio.service.LoginHandler;
import com.ixnevio.service.MessageHandler;
import com.ixnevio.service.PingHandler;
import com.ixnevio.udp.MessageCmd;

import java.net.SocketException;
import java.net.UnknownHostException;

public class OnlineService extends Service {

  private static final String MESSAGEID = "messageid";

  private static final String SERVERIP = "serverIp";

  private static final String SERVERPROT = "serverPort";

  private static final String USERNAME = "userName";

  private static final String PATHACTIVITY = "path_activity";

  private static final String FILENAME = "udp";

  /**
   * Static, so it counts startServer calls across service instances in the process, successful
   * ones included.
   */
  private static int attemptCount = 0;

  String serverIp;

  String serverPort;

  String userName;

  String PATH_ACTIVITY;

  String cmd;

  private PushNoticeClient client = null;

  /**
   * Handler message codes: 0 carries a server message in its Bundle, 1 is the delayed login check,
   * 2 stops the service.
   */
  public static final int BACK_SERVER_MESSAGE = 0;

  public static final int IS_LOGIN_SUCCESS = 1;

  public static final int SERVICE_OUTTIME = 2;

  public static final int UDP_LOGIN_TIME_OUT = 30000;

  /**
   * Set in onCreate; sendNotification uses it as the context for resource ID lookups.
   */
  public static OnlineService onlineService;

  public static boolean islogin = false;

  /**
   * Created on the thread that builds the service, normally the main thread, so message handling
   * and startServer retries run there.
   */
  public Handler handler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      switch (msg.what) {
        case BACK_SERVER_MESSAGE:
          Bundle b = msg.getData();
          String message2 = b.getString("message");
          String id = b.getString("id");
          long userId2 = b.getLong("userid");
          try {
            // The ID is acknowledged to the server before the duplicate check, so a repeated
            // message is still answered but not shown again.
            PushNoticeClient.getIntence().backMessage(id, userId2);
            SharedPreferences pref = getSharedPreferences(FILENAME, Activity.MODE_PRIVATE);
            String result = pref.getString(MESSAGEID, "");

            if (!"".equals(result.trim())) {
              String[] messageArray = result.split("\\|");
              for (int i = 0; i < messageArray.length; i++) {
                // An ID already in the stored list ends handling here, with no notification and no
                // change to the list.
                if (id.equals(messageArray[i])) {
                  return;
                }
              }
              // With ten or more stored IDs the list is cut to its tenth entry alone;
              // "a|b|c|d|e|f|g|h|i|j" becomes "j", and the new ID is appended below to give
              // "j|newId".
              if (messageArray.length >= 10) {
                Editor editor = pref.edit();
                editor.putString(MESSAGEID, messageArray[9]);
                editor.commit();
              }
            }
            // A notification is posted only when NotifBroadCast.isTopActivity reports false.
            if (!NotifBroadCast.isTopActivity(getApplicationContext())) {
              sendNotification(getApplicationContext(), message2);
            }

            String result2 = pref.getString(MESSAGEID, "");
            if (!"".equals(result2.trim())) {
              result2 = result2 + "|" + id;
            } else {
              result2 = id;
            }
            Editor editor = pref.edit();
            editor.putString(MESSAGEID, result2);
            editor.commit();
          } catch (Exception e) {
            e.printStackTrace();
            Log.d(FILENAME, e.toString());
          }
          break;
        case IS_LOGIN_SUCCESS:
          Log.d(FILENAME, "IS_LOGIN_SUCCESS");
          // Drops any other pending check so only one retry is queued at a time.
          handler.removeMessages(IS_LOGIN_SUCCESS);
          if (!islogin) {
            SharedPreferences pref = getSharedPreferences(FILENAME, Activity.MODE_PRIVATE);
            serverIp = pref.getString(SERVERIP, "");
            serverPort = pref.getString(SERVERPROT, "");
            userName = pref.getString(USERNAME, "");
            // The retry reloads saved values and logs in fresh with START even if the service
            // began with RESET, and it adds to attemptCount.
            cmd = "START";
            startServer(serverIp, serverPort, userName, cmd);
          } else {
            Log.d(FILENAME, "login success");
          }
          break;
        case SERVICE_OUTTIME:
          Log.d(FILENAME, "stopSelf  service");
          if (client != null) {
            client.setRun(false);
          }
          stopSelf();
          break;
        default:
          break;
      }

    }
  };

  @Override
  public IBinder onBind(Intent arg0) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    onlineService = this;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    SharedPreferences pref = getSharedPreferences(FILENAME, Activity.MODE_PRIVATE);
    serverIp = pref.getString(SERVERIP, "");
    serverPort = pref.getString(SERVERPROT, "");
    userName = pref.getString(USERNAME, "");
    PATH_ACTIVITY = pref.getString(PATHACTIVITY, "");

    // A null intent comes from the system restarting the sticky service; saved settings are reused
    // with START.
    if (intent == null) {
      Log.d(FILENAME, "onStartCommand: null");
      cmd = "START";
    } else {
      // Only START replaces server settings from the intent; any other CMD, such as RESET, keeps
      // the saved ones.
      cmd = intent.getStringExtra("CMD");
      if ("START".equals(cmd)) {
        serverIp = intent.getStringExtra(SERVERIP);
        serverPort = intent.getStringExtra(SERVERPROT);
        String userName2 = intent.getStringExtra(USERNAME);
        PATH_ACTIVITY = intent.getStringExtra(PATHACTIVITY);
        // Users are kept as a "|"-joined list with the newest first: saved "bob" plus incoming
        // "amy" gives "amy|bob", while incoming "bob" leaves it unchanged.
        if (!"".equals(userName.trim())) {
          String[] messageArray = userName.split("\\|");
          for (int i = 0; i < messageArray.length; i++) {
            if (userName2.equals(messageArray[i])) {
              userName2 = "";
              break;
            }
          }
          if (!"".equals(userName2)) {
            userName2 = userName2 + "|" + userName;
            userName = userName2;
          }
        } else {
          userName = userName2;
        }
      }
    }
    startServer(serverIp, serverPort, userName, cmd);
    // The base implementation returns a sticky mode whatever flags are passed, so the system may
    // recreate the service after killing it and call this with a null intent.
    return super.onStartCommand(intent, START_STICKY, startId);
  }

  /**
   * Validates the settings, saves them, sets up the shared client and starts a login, then queues
   * the login check; invalid input returns without saving or scheduling anything.
   */
  protected void startServer(String serverIp, String serverPort, String userName, String cmd) {
    Log.d(FILENAME, "serverIp:" + serverIp);
    Log.d(FILENAME, "serverPort:" + serverPort);
    Log.d(FILENAME, "userName:" + userName);
    Log.d(FILENAME, "cmd:" + cmd);

    Log.d(FILENAME, "i:" + attemptCount);
    attemptCount = attemptCount + 1;
    // The 21st call in the process stops the service instead of logging in.
    if (attemptCount > 20) {
      handler.sendEmptyMessage(SERVICE_OUTTIME);
      return;
    }
    // Nothing is queued on this path, so a retry chain that reaches here with blank values ends.
    if (serverIp == null
        || serverIp.trim().length() == 0
        || "".equals(serverIp.trim())
        || serverPort == null
        || serverPort.trim().length() == 0
        || "".equals(serverPort.trim())
        || userName == null
        || userName.trim().length() == 0
        || "".equals(userName.trim())) {

      Log.d(FILENAME, "serverIp serverPort userName is null");
      return;
    }

    // A port that is not a number ends the call too, before anything is saved.
    int port;
    try {
      port = Integer.parseInt(serverPort);
    } catch (NumberFormatException e) {
      Log.d(FILENAME, "serverPort is not a number");
      return;
    }
    SharedPreferences pref = getSharedPreferences(FILENAME, Activity.MODE_PRIVATE);
    Editor editor = pref.edit();
    editor.putString(SERVERIP, serverIp);
    editor.putString(SERVERPROT, serverPort);
    editor.putString(USERNAME, userName);
    editor.putString(PATHACTIVITY, PATH_ACTIVITY);
    editor.commit();
    try {
      PushNoticeClient.init(serverIp, port, userName);
      client = PushNoticeClient.getIntence();
      client.setHandler(MessageCmd.LOGIN, new LoginHandler());
      client.setHandler(MessageCmd.MESSAGE, new MessageHandler());
      client.setHandler(MessageCmd.PING, new PingHandler());
      if ("START".equals(cmd)) {
        Log.d(FILENAME, "START");
        client.login();
      } else {
        Log.d(FILENAME, "reLogin");
        client.reLogin();
      }
      // Only a call that got through login or reLogin without throwing queues the check, so an
      // exception above ends the retry chain.
      handler.sendEmptyMessageDelayed(IS_LOGIN_SUCCESS, UDP_LOGIN_TIME_OUT);
    } catch (SocketException e) {
      e.printStackTrace();
    } catch (UnknownHostException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onDestroy() {
    // No retry may start after the service is gone; the client is closed and logs in again on the
    // next start.
    handler.removeCallbacksAndMessages(null);
    if (client != null) {
      client.close();
    }
    super.onDestroy();
  }

  /**
   * Builds a notification whose tap opens PATH_ACTIVITY in this package in a new task, which a
   * start from a service context needs; auto-cancel removes it once tapped.
   */
  private void sendNotification(Context context, String contentText) {
    Notification n = new Notification();
    System.out.println("brandt");
    Intent notificationIntent = new Intent();
    String pkgName = context.getPackageName();
    notificationIntent.setComponent(new ComponentName(pkgName, PATH_ACTIVITY));
    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
    n.icon = ResourceUtils.getDrawableId(onlineService, "ic_launcher");
    n.flags = Notification.FLAG_AUTO_CANCEL;
    n.defaults |= Notification.DEFAULT_SOUND;
    n.defaults |= Notification.DEFAULT_VIBRATE;
    // Vibration pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
    long[] vibrate = {0, 100, 200, 300};
    n.vibrate = vibrate;
    System.out.println("NotifBroadCast sendNotification:" +
        context.getString(ResourceUtils.getStringId(onlineService, "app_name")) + ":" + contentText);
    n.setLatestEventInfo(context, context.getString(ResourceUtils.getStringId(onlineService, "app_name")), contentText, contentIntent);
    NotificationManager nm =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // The ID comes from the current time cast to int, so separate messages normally get separate
    // notifications instead of replacing one another.
    nm.notify((int) System.currentTimeMillis(), n);
  }
}
