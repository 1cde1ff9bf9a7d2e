/*
 * Tests the SDK sign-in activity and what surrounds it. This covers login and logout callbacks,
 * the fragment chosen by the BUNDLE_EXTRA_DATA extra, the offline dialog, the dashboard, install
 * referrer handling, init data with its warning popup, lifecycle tracking and the update dialog.
 * Setup starts the servers, resets the static DashBoardState and TrackingState flags that tests
 * change, and inits the SDK with a logout callback that sets loggedOut. Tracked events are counted
 * from the SDK's log lines that start with "track sdk" and the action name.
 */
package com.tormerex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tormerex.sdk.dashboard.view.DashBoardFragment;
import com.tormerex.sdk.dashboard.view.DashBoardState;
import com.tormerex.sdk.init.model.InitModel;
import com.tormerex.sdk.login.model.SohaLoginResult;
import com.tormerex.sdk.login.view.ForgotPasswordFragment;
import com.tormerex.sdk.login.view.OtpFragment;
import com.tormerex.sdk.login.view.RegisterFragment;
import com.tormerex.sdk.payment.view.PaymentFragment;
import com.tormerex.sdk.tracking.TrackingState;
import com.tormerex.sdk.utils.DialogUtils;
import com.tormerex.sdk.utils.PreferenceStore;
import com.tormerex.sdk.utils.SohaPopup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.SdkServer;
import testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SohaSdkTest {
    private Activity game;
    private boolean loggedOut;
    private SohaLoginResult signedIn;
    private boolean cancelled;

    /**
     * Records the sign-in result and whether the flow was cancelled; errors are ignored.
     */
    private final LoginCallback login = new LoginCallback() {
        public void onSuccess(SohaLoginResult result) {
            signedIn = result;
        }

        public void onError() {
        }

        public void onCancel() {
            cancelled = true;
        }
    };

    @Before
    public void setUp() {
        TestSupport.startServers();
        DashBoardState.isOpen = false;
        TrackingState.ignoreNextStart = false;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SohaSDK.getInstance().init(game, new LogoutCallback() {
            public void onLogout() {
                loggedOut = true;
            }
        });
    }

    /**
     * A null extra leaves BUNDLE_EXTRA_DATA unset; setup runs the activity through to resumed.
     */
    private ActivityController<SohaActivity> open(Integer extra) {
        Intent intent = new Intent(game, SohaActivity.class);
        if (extra != null) {
            intent.putExtra("BUNDLE_EXTRA_DATA", extra);
        }
        return Robolectric.buildActivity(SohaActivity.class, intent).setup();
    }

    private long tracked(String action) {
        return ShadowLog.getLogsForTag("SohaSDK").stream().filter(item -> item.msg.startsWith("track sdk " + action)).count();
    }

    @Test
    public void signInReachesTheLoginCallbackAndEmptyFieldsSendNothing() {
        SohaSDK.getInstance().login(game, login);
        Intent intent = shadowOf(game).getNextStartedActivity();
        SohaActivity sdk = Robolectric.buildActivity(SohaActivity.class, intent).setup().get();
        // Counts user/login requests before the click, so the later check proves that a missing
        // password sent none.
        long requests = SdkServer.requests.stream().filter("user/login"::equals).count();
        ((EditText) sdk.findViewById(R.id.etAccount)).setText("player1");
        sdk.findViewById(R.id.btnLogin).performClick();
        TestSupport.idle();
        assertEquals("Vui lòng nhập tài khoản và mật khẩu", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, SdkServer.requests.stream().filter("user/login"::equals).count());

        ((EditText) sdk.findViewById(R.id.etPassword)).setText("secret");
        sdk.findViewById(R.id.btnLogin).performClick();
        TestSupport.until("sign-in", () -> signedIn != null);
        // The token must be 36 characters and the user id numeric, and the screen must finish
        // without a cancel.
        assertEquals(36, signedIn.getAccessToken().length());
        assertTrue(signedIn.getUserId().matches("\\d+"));
        assertTrue(sdk.isFinishing());
        assertFalse(cancelled);
    }

    @Test
    public void leavingTheSignInScreenCancels() {
        SohaSDK.getInstance().login(game, login);
        // Destroying the screen without signing in must report a cancel to the pending login
        // callback.
        open(null).pause().stop().destroy();
        assertTrue(cancelled);
    }

    @Test
    public void eachExtraShowsItsFragment() {
        Class<?>[] fragments = {RegisterFragment.class, PaymentFragment.class, ForgotPasswordFragment.class, OtpFragment.class,
                DashBoardFragment.class};
        // Extras 1 to 5 map in order to the register, payment, forgot-password, OTP and dashboard
        // fragments; for example, 3 gives ForgotPasswordFragment. Extra 9 matches none and adds no
        // fragment.
        for (int extra = 1; extra <= 5; extra++) {
            SohaActivity sdk = open(extra).get();
            assertEquals(1, sdk.getSupportFragmentManager().getFragments().size());
            assertTrue(fragments[extra - 1].isInstance(sdk.getSupportFragmentManager().getFragments().get(0)));
        }
        assertTrue(open(9).get().getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void offlineShowsTheDialogWhoseRetryShowsTheScreenAndCancelFinishes() {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored before the retry.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, opening extra 3 shows the connection dialog and no fragment.
        // Restoring the network before OK lets the retry add the forgot-password fragment.
        shadowOf(cm).setActiveNetworkInfo(null);
        SohaActivity sdk = open(3).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(sdk.getString(R.string.please_check_connect_internet), ((TextView) dialog.findViewById(R.id.tvDes)).getText());
        assertTrue(sdk.getSupportFragmentManager().getFragments().isEmpty());
        shadowOf(cm).setActiveNetworkInfo(online);
        dialog.findViewById(R.id.btnOk).performClick();
        TestSupport.idle();
        assertTrue(sdk.getSupportFragmentManager().findFragmentByTag(ForgotPasswordFragment.TAG) != null);

        // The network drops while the forgot-password screen shows: cancel finishes and tells the login callback.
        SohaSDK.getInstance().login(game, login);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The connectivity broadcast plus a second of main-looper time let the screen react to the
        // drop and show the same dialog again.
        sdk.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnCancel).performClick();
        assertTrue(sdk.isFinishing());
        assertTrue(cancelled);
    }

    @Test
    public void dashboardShowsTheUserLogsOutAndItsCloseIsTrackedOnce() {
        // Opening extra 5 sets DashBoardState.isOpen. Back finishes the screen, and destroy clears
        // the flag and logs exactly one close_db event.
        ActivityController<SohaActivity> controller = open(5);
        assertTrue(DashBoardState.isOpen);
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertFalse(DashBoardState.isOpen);
        assertEquals(1, tracked("close_db"));

        SohaActivity dashboard = open(5).get();
        // The dashboard's logout button calls the logout callback given to init and finishes the
        // screen.
        dashboard.findViewById(R.id.btnLogout).performClick();
        assertTrue(loggedOut);
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void installReferrerStoresTheClientName() {
        Context app = RuntimeEnvironment.getApplication();
        // The referrer broadcast targets this package. Its utm_source value becomes the client
        // name in the saved init model, so utm_source=clientA gives clientA.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=clientA"));
        TestSupport.idle();
        assertEquals("clientA", PreferenceStore.getObject(app, "PREF_INIT_MODEL", InitModel.class).getClientName());
    }

    @Test
    public void initStoresTheInitDataAndTheWarningShowsIt() {
        // Init runs during setup, so the test waits until its response is saved in preferences
        // before showing the warning.
        TestSupport.until("init data", () -> PreferenceStore.getObject(game, "PREF_RESPONSE_INIT_DATA", Object.class) != null);
        SohaPopup.getInstance().showPopupWarning();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tvWarning)).getText().toString().startsWith("Chơi quá 180 phút"));
        dialog.findViewById(R.id.ibClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void appLifecycleIsTrackedAndOneResumeCanBeIgnored() throws Exception {
        // Resets the lifecycle dispatcher's static sInitialized flag by reflection, so setting up
        // the initializer provider again runs its setup in this test.
        Class<?> dispatcher = Class.forName("android.arch.lifecycle.LifecycleDispatcher");
        Field initialized = dispatcher.getDeclaredField("sInitialized");
        initialized.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) initialized.get(null)).set(false);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
        long resumes = tracked("resume_app");
        app.pause().stop();
        // The process lifecycle reports a stop only after a delay, so the looper is advanced a
        // second before hide_app is counted.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, tracked("hide_app"));
        // With ignoreNextStart set, the next resume must not be tracked and the flag must be
        // cleared.
        TrackingState.ignoreNextStart = true;
        app.start().resume();
        TestSupport.idle();
        assertEquals(resumes, tracked("resume_app"));
        assertFalse(TrackingState.ignoreNextStart);
    }

    @Test
    public void updateDialogDownloadOpensTheUrlFinishesAndCancels() {
        SohaSDK.getInstance().login(game, login);
        // Takes the login screen intent off the queue, so the next started activity is the one
        // opened by the URL.
        shadowOf(game).getNextStartedActivity();
        // With true as the second argument the cancel button is hidden. OK opens the URL, finishes
        // the game activity, cancels the pending login and sets ignoreNextStart.
        DialogUtils.showUpdateDialog(game, true, "http://update.example/app.apk", null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.btnCancel).getVisibility());
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals("http://update.example/app.apk", shadowOf(game).getNextStartedActivity().getDataString());
        assertTrue(game.isFinishing());
        assertTrue(cancelled);
        assertTrue(TrackingState.ignoreNextStart);
    }
}
