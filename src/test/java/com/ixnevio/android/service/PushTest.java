/*
 * Robolectric tests of OnlineService against the push server that TestSupport starts. Each test
 * uses a nanoTime user name, so entries left by earlier tests in the shared users, acks and logins
 * collections can't match, and it counts against values read just before. The cases cover these:
 * settings saved on START, a repeated message id acked but notified once, a connectivity change
 * leading to RESET and a new login, destroy stopping the client threads, rejected bad input, and
 * local notifications held back in the foreground.
 */
package com.ixnevio.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Process;

import com.ixnevio.notification.SharePreferenceUtl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import standin.PushServer;
import standin.StandIns;
import testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String PORT = String.valueOf(StandIns.PUSH_PORT);
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Field attempts = OnlineService.class.getDeclaredField("attemptCount");
        attempts.setAccessible(true);
        attempts.set(null, 0);
        OnlineService.islogin = false;
    }

    private OnlineService start(String server, String port, String user) {
        Intent intent = new Intent(app, OnlineService.class).putExtra("CMD", "START").putExtra("serverIp", server)
                .putExtra("serverPort", port).putExtra("userName", user)
                .putExtra("path_activity", "com.ixnevio.gamecenter.GameCenterActivity");
        // Runs the service through create and a first onStartCommand with start id 1, as when the
        // intent is started.
        return Robolectric.buildService(OnlineService.class, intent).create().startCommand(0, 1).get();
    }

    private int count(List<String> list, String item) {
        // Counts under the list's own monitor, so the count doesn't race with writers that lock
        // the same list.
        synchronized (list) {
            return Collections.frequency(list, item);
        }
    }

    @Test
    public void startLogsInAndMessagesAreAckedAndNotifiedOnce() throws Exception {
        final String user = String.valueOf(System.nanoTime());
        OnlineService service = start("127.0.0.1", PORT, user);
        SharedPreferences saved = app.getSharedPreferences("udp", Context.MODE_PRIVATE);
        assertEquals("127.0.0.1", saved.getString("serverIp", ""));
        assertEquals(user, saved.getString("userName", ""));
        // The stand-in answers OK only to a login whose sign is the MD5 of time and user.
        TestSupport.until("login", () -> OnlineService.islogin && StandIns.push.users.containsKey(user));

        final int before = StandIns.push.acks.size();
        // The message id includes the user, so the expected ack key, user:dup-user, is unique to
        // this run.
        StandIns.push.send(PushServer.message(user, "dup-" + user, "Quà tặng mới"), StandIns.push.users.get(user));
        TestSupport.until("ack", () -> count(StandIns.push.acks, user + ":dup-" + user) == 1);
        TestSupport.until("notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Quà tặng mới", shadowOf(shown).getContentText());

        StandIns.push.send(PushServer.message(user, "dup-" + user, "Quà tặng mới"), StandIns.push.users.get(user));
        TestSupport.until("second ack", () -> count(StandIns.push.acks, user + ":dup-" + user) == 2);
        TestSupport.idle();
        // The second ack has been seen and the looper idled, so a notification for the repeated id
        // would already have been posted; one notification means it was acked without being shown
        // again.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertTrue(StandIns.push.acks.size() >= before + 2);

        // A connectivity broadcast addressed to this package must lead to the service being
        // started with CMD RESET. The test then delivers that intent by hand as start id 2 and
        // expects exactly one more login.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
        TestSupport.idle();
        Intent reset = shadowOf(app).getNextStartedService();
        assertEquals("RESET", reset.getStringExtra("CMD"));
        final int logins = count(StandIns.push.logins, user);
        service.onStartCommand(reset, 0, 2);
        TestSupport.until("login again", () -> count(StandIns.push.logins, user) == logins + 1);
    }

    private boolean clientThreadsRun() {
        // Looks for the client's threads by name across the whole JVM, so it also sees threads
        // left running by earlier tests.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("udpreciver") || t.getName().equals("udpping"));
    }

    @Test
    public void destroyStopsTheClientAndTheNextStartLogsInAgain() throws Exception {
        final String user = String.valueOf(System.nanoTime());
        OnlineService service = start("127.0.0.1", PORT, user);
        TestSupport.until("login", () -> StandIns.push.users.containsKey(user));
        service.onDestroy();
        // After onDestroy, no IS_LOGIN_SUCCESS message may remain queued on the service's handler.
        assertFalse(service.handler.hasMessages(OnlineService.IS_LOGIN_SUCCESS));
        TestSupport.until("client threads stop", () -> !clientThreadsRun());

        final int logins = count(StandIns.push.logins, user);
        start("127.0.0.1", PORT, user);
        TestSupport.until("login again", () -> count(StandIns.push.logins, user) == logins + 1);
        assertTrue(clientThreadsRun());
    }

    @Test
    public void aBlankServerOrUserSendsNothing() throws Exception {
        final int logins = StandIns.push.logins.size();
        // Three bad inputs: an empty server, a user that is only a space, and a port that is not a
        // number. Each must be refused before any login is sent.
        start("", PORT, "123");
        start("127.0.0.1", PORT, " ");
        start("127.0.0.1", "80a", "123");
        // There is no event to wait for when nothing should happen, so a fixed half-second pause
        // gives a wrongly sent login time to reach the push server.
        Thread.sleep(500);
        assertEquals(logins, StandIns.push.logins.size());
        // Rejected input must not be saved either, so serverIp is still absent from the udp
        // preferences.
        assertEquals("", app.getSharedPreferences("udp", Context.MODE_PRIVATE).getString("serverIp", ""));
        assertFalse(OnlineService.islogin);
    }

    @Test
    public void localNotificationPostsUnlessTheAppIsOnTop() {
        Intent alarm = new Intent("com.ixnevio.notification").setPackage(app.getPackageName())
                .putExtra("title", "Sự kiện").putExtra("content", "Boss xuất hiện lúc 20:00");
        // A pending entry keyed by the title and the showFirstDialog flag are stored first, so the
        // check after the broadcast can show they are gone.
        SharePreferenceUtl.putValue(app, "Sự kiện", "pending");
        SharePreferenceUtl.putValue(app, "showFirstDialog", true);
        app.sendBroadcast(alarm);
        TestSupport.idle();
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Sự kiện", shadowOf(shown).getContentTitle());
        assertEquals("Boss xuất hiện lúc 20:00", shadowOf(shown).getContentText());
        // Every value left in SharePreferenceUtl must join to an empty string, so neither entry
        // set above remains.
        assertEquals("", String.join("|", SharePreferenceUtl.getKeyValues(app).values()));

        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        // With the game center activity as the top task, the same alarm must not add a
        // notification.
        top.topActivity = new ComponentName(app.getPackageName(), "com.ixnevio.gamecenter.GameCenterActivity");
        ActivityManager activities = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activities).setTasks(Collections.singletonList(top));
        app.sendBroadcast(alarm);
        TestSupport.idle();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // Its task is the top one of its own list, but the app itself is in the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(activities).setProcesses(Collections.singletonList(process));
        app.sendBroadcast(alarm);
        TestSupport.idle();
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
    }
}
