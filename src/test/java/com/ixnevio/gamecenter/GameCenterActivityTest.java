/*
 * Exercises the GameCenterActivity test screen end to end: button clicks and direct bridge calls
 * go to the SDK sign-in activity, the platform server and the push service. Each test checks the
 * Unity messages, started intents and server request logs that follow. Setup starts the servers
 * and frees DialogManager before building a new activity, and teardown restores the loginthree
 * answer that one test overrides. Most flows need a sign-in first; signIn performs it through the
 * SDK screen and returns the platform user id.
 */
package com.ixnevio.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnevio.android.service.OnlineService;
import com.ixnevio.gamecenter.utl.DialogManager;
import com.tormerex.sdk.R;
import com.tormerex.sdk.SohaActivity;
import com.tormerex.sdk.login.model.SohaLoginResult;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.PlatformServer;
import standin.SdkServer;
import standin.StandIns;
import testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class GameCenterActivityTest {
    private GameCenterActivity game;

    @Before
    public void setUp() {
        TestSupport.startServers();
        DialogManager.free();
        game = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.restore(StandIns.platform, "/index.php/loginthree");
    }

    /**
     * Resolves the view id from its resource name at run time, then clicks it.
     */
    private void click(String button) {
        game.findViewById(ResourceUtils.getId(game, button)).performClick();
    }

    /** Signs in through the SDK screen that the "login" button opens. */
    private String signIn() {
        click("login");
        // The login button must have started the SDK sign-in activity. Its intent is used to build
        // that activity, so the account and password go through the real login button.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(SohaActivity.class.getName(), intent.getComponent().getClassName());
        SohaActivity sdk = Robolectric.buildActivity(SohaActivity.class, intent).setup().get();
        ((EditText) sdk.findViewById(R.id.etAccount)).setText("player1");
        ((EditText) sdk.findViewById(R.id.etPassword)).setText("secret");
        sdk.findViewById(R.id.btnLogin).performClick();
        TestSupport.unityMessage("login_success");
        // The user id reply carries the id inside parentheses, which the regex keeps. For example,
        // get_platform_userid_success(123) yields 123.
        game.getPlatformUserId();
        return TestSupport.unityMessage("get_platform_userid_success").replaceAll(".*\\((.*)\\)", "$1");
    }

    @Test
    public void startShowsTheTestScreenAndReportsTheFirstStep() {
        for (String button : new String[] {"dynamicupdate", "updatedown", "server", "login", "quickLogin", "accountcenter",
                "payment", "entergame", "maintainNotice"}) {
            assertNotNull(button, game.findViewById(ResourceUtils.getId(game, button)));
        }
        assertTrue(UnityPlayer.currentActivity == game);
        // The step -1 report is checked by polling the platform server's request log rather than
        // asserting once.
        TestSupport.until("step -1", () -> PlatformServer.requests.stream().anyMatch(r -> r.contains("/step?step=-1")));
    }

    @Test
    public void loginServerListAndServerEntry() {
        String userId = signIn();
        // The platform user id must be all digits.
        assertTrue(userId.matches("\\d+"));

        click("server");
        // The server list reply must include server 10001, which later steps enter.
        assertTrue(TestSupport.unityMessage("get_server_list_success").contains("\"sid\":\"10001\""));

        click("quickLogin");
        // The session message must carry a payload, so it is longer than the empty user_session()
        // form.
        assertTrue(TestSupport.unityMessage("user_session").length() > "user_session()".length());
        // Entering the server starts OnlineService with the START command, the signed-in user id
        // as userName and port 18090.
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OnlineService.class.getName(), push.getComponent().getClassName());
        assertEquals("START", push.getStringExtra("CMD"));
        assertEquals(userId, push.getStringExtra("userName"));
        assertEquals("18090", push.getStringExtra("serverPort"));
        TestSupport.until("device report", () -> PlatformServer.requests.stream()
                .anyMatch(r -> r.contains("/device?") && r.contains("sid=10001") && r.contains("platformuserid=" + userId)));

        // The user info message must include the signed-in user id.
        game.updateInfo();
        assertTrue(TestSupport.unityMessage("user_info").contains(userId));
    }

    @Test
    public void loginFailsOnABlankUserOrBadJson() {
        // Only an access token is needed in the result here; the overridden loginthree answers
        // drive the two failure paths.
        SohaLoginResult result = new Gson().fromJson("{\"access_token\":\"t+1\"}", SohaLoginResult.class);
        // A user id made only of a space counts as blank, so login fails even though both URLs are
        // present.
        TestSupport.override(StandIns.platform, "/index.php/loginthree", "{\"userid\":\" \",\"serverlisturl\":\"http://x\",\"userinfourl\":\"http://y\"}");
        game.loginThree(result);
        TestSupport.unityMessage("login_failed");
        TestSupport.override(StandIns.platform, "/index.php/loginthree", "not json");
        game.loginThree(result);
        // The second failure is awaited by counting login_failed messages until there are two,
        // since the first one already exists.
        TestSupport.until("second failure", () -> TestSupport.unity().stream().filter(m -> m.startsWith("login_failed")).count() == 2);
    }

    @Test
    public void serverListUnreachableFails() {
        // Port 1 on the loopback address gives an unreachable server list URL, which leads to the
        // failure message.
        game.mServerListUrl = "http://127.0.0.1:1/serverlist";
        game.getServerList();
        TestSupport.unityMessage("get_server_list_failed");
    }

    @Test
    public void goodsListThenBuyOpensThePayScreen() {
        // Buying before sign-in shows the notice dialog with its title and starts no pay screen.
        game.buy("vn.lorvinex.sg231.tuixu1");
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Hệ thống", ((TextView) notice.findViewById(ResourceUtils.getId(game, "ixnevio_dialog_title_textview"))).getText());
        assertEquals(null, shadowOf(game).getNextStartedActivity());

        String userId = signIn();
        // After sign-in, server entry and the goods list let the payment button place an order.
        // The order message starts with server id, product id and user id joined by |.
        game.loginServer("10001");
        game.getGoodsList();
        assertTrue(TestSupport.unityMessage("pay_goods_list").contains("vn.lorvinex.sg231.tuixu1"));
        click("payment");
        assertTrue(TestSupport.unityMessage("get_change_order").startsWith("get_change_order(10001|vn.lorvinex.sg231.tuixu1|" + userId + "|"));
        Intent pay = shadowOf(game).getNextStartedActivity();
        // The pay screen receives extra 2, which SohaSdkTest maps to the payment fragment.
        assertEquals(2, pay.getIntExtra("BUNDLE_EXTRA_DATA", 0));
    }

    @Test
    public void smallBridgeCalls() {
        // All bridge calls run first, so the checks look for each message anywhere in the list
        // rather than in order.
        game.isLogin();
        game.showExit();
        game.getPlatform();
        game.sharePlatform(1, "title", "content");
        game.getMaintainNotice();
        game.loginout();
        assertTrue(TestSupport.unity().contains("auth_status(false)"));
        assertTrue(TestSupport.unity().contains("show_exit()"));
        assertTrue(TestSupport.unity().contains("get_platform_success(13)"));
        assertTrue(TestSupport.unity().contains("share_success()"));
        assertTrue(TestSupport.unity().contains("auth_logout()"));
        // Either of the two image files must exist in the files dir after these calls.
        assertTrue(new File(game.getFilesDir(), "momo1.jpg").exists() || new File(game.getFilesDir(), "momo2.jpg").exists());
        // The maintenance notice reply must contain game id 5.
        assertTrue(TestSupport.unityMessage("get_maintainnotice").contains("\"gid\":\"5\""));
        game.exit();
        assertTrue(game.isFinishing());
    }

    @Test
    public void roleAndStepInfoReachThePlatform() {
        click("maintainNotice");
        // The second argument of payGameRoleInfo is stored as gameVip.
        game.payGameRoleInfo("100", "3", "x");
        assertEquals("3", game.gameVip);
        game.gameStepInfo("4", "tutorial");
        // Polls until the platform server has seen both the role info and the step report, and the
        // SDK server has seen user/map.
        TestSupport.until("role and step", () -> PlatformServer.requests.stream().anyMatch(r -> r.contains("/roleinfo?") && r.contains("rolename=2"))
                && PlatformServer.requests.stream().anyMatch(r -> r.contains("step=4&tag=tutorial"))
                && SdkServer.requests.contains("user/map"));
    }

    @Test
    public void unityCallsRunOnTheUiThreadOutsideDebugMode() throws Exception {
        // DEBUG_MODE is turned off in the package metadata before a second activity is built. That
        // activity shows no test buttons, yet isLogin must still deliver auth_status(false).
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putBoolean("DEBUG_MODE", false);
        GameCenterActivity unityGame = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        assertTrue(UnityPlayer.currentActivity == unityGame);
        assertEquals(null, unityGame.findViewById(ResourceUtils.getId(unityGame, "login")));
        unityGame.isLogin();
        assertTrue(TestSupport.unity().contains("auth_status(false)"));
    }
}
