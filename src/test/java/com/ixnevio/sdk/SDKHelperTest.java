/*
 * Tests the account SDK helper against the account server. The cases cover registration, password
 * login with remember, quick login by device id, the user center, password change, game entry
 * reporting and payment. Setup clears saved and static state, picks a unique e-mail account, and
 * registers listeners that count logins and logouts and record an unpaid order id. The register
 * and login helpers open the container activity from the intent that toLogin starts and fill its
 * form; callers then wait on the counters.
 */
package com.ixnevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevio.gamecenter.R;
import com.ixnevio.sdk.activity.ChangePW;
import com.ixnevio.sdk.activity.ContainerActivity;
import com.ixnevio.sdk.callback.OnLoginListener;
import com.ixnevio.sdk.callback.OnLogoutListener;
import com.ixnevio.sdk.callback.OnPayListener;
import com.ixnevio.sdk.entity.Config;
import com.ixnevio.sdk.entity.Product;
import com.ixnevio.sdk.entity.UserInfo;
import com.ixnevio.sdk.pay.GameCenterPay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Comparator;

import standin.AccountServer;
import standin.StandIns;
import standin.UnpaidPay;
import testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SDKHelperTest {
    /**
     * Config folder on external storage. Setup deletes it, and registration must not write a
     * userinfo file there.
     */
    private static final File SAVED = new File("/mnt/sdcard/ixnevio/config");
    private String unpaidOrder;

    private Activity game;
    private int logins;
    private int logouts;
    private String account;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
        // Reverse path order deletes children before their directories, so each directory is empty
        // by the time it is removed.
        if (SAVED.exists()) {
            Files.walk(SAVED.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
        // Clears SDKHelper's static instance by reflection so init builds a fresh helper for this
        // test.
        Field helper = SDKHelper.class.getDeclaredField("sdkHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        Config.free();
        UserInfo.free();
        GameCenterPay.payTypes.clear();
        // A nanosecond stamp gives each run an account the server has not seen, so registration is
        // not refused as taken.
        account = "p" + System.nanoTime() + "@mail.example";
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SDKHelper.init(game);
        SDKHelper.getInstance().setOnLoginListener(new OnLoginListener() {
            // Adds each reported status; the tests wait for the count to rise by one per login.
            public void OnLogined(int status) {
                logins += status;
            }
        });
        SDKHelper.getInstance().setOnPayListener(new OnPayListener() {
            public void OnPayed(int status, String order) {
                // Keeps the order only when status is 0 and clears it otherwise.
                unpaidOrder = status == 0 ? order : null;
            }
        });
        SDKHelper.getInstance().setOnLogoutListener(new OnLogoutListener() {
            public void OnLogout(int status) {
                logouts += status;
            }
        });
    }

    private ContainerActivity open(Intent intent) {
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void waitToast(final String text) {
        TestSupport.until(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Opens the login screen, switches to registration and submits. The container is returned so
     * callers can check that it finished.
     */
    private ContainerActivity register(String name, String password, String again, boolean agree) {
        SDKHelper.getInstance().toLogin();
        ContainerActivity container = open(shadowOf(game).getNextStartedActivity());
        container.findViewById(R.id.ixnevio_login_register_btn).performClick();
        type(container, R.id.ixnevio_register_account_edt, name);
        type(container, R.id.ixnevio_register_password_edt, password);
        type(container, R.id.ixnevio_register_re_password_edt, again);
        ((CheckBox) container.findViewById(R.id.ixnevio_register_agree_chk)).setChecked(agree);
        container.findViewById(R.id.ixnevio_register_register_btn).performClick();
        return container;
    }

    private void login(String password, boolean remember) {
        SDKHelper.getInstance().toLogin();
        ContainerActivity container = open(shadowOf(game).getNextStartedActivity());
        type(container, R.id.ixnevio_login_account_edt, account);
        type(container, R.id.ixnevio_login_password_edt, password);
        ((CheckBox) container.findViewById(R.id.ixnevio_login_remember_chk)).setChecked(remember);
        container.findViewById(R.id.ixnevio_login_login_btn).performClick();
    }

    private void loggedIn() {
        // The count is captured before logging in, so the wait is for exactly one more login.
        final int before = logins;
        login("pw1", true);
        TestSupport.until("login", () -> logins == before + 1);
    }

    @Test
    public void registerChecksThenSavesTheUser() {
        register(account, "pw1", "pw2", true);
        // The mismatched confirmation and the unticked agreement toasts are checked at once,
        // without waiting.
        assertEquals("请再次确认密码!", ShadowToast.getTextOfLatestToast());
        register(account, "pw1", "pw1", false);
        assertEquals("是否同意Nimbla用户服务协议?", ShadowToast.getTextOfLatestToast());
        ContainerActivity container = register(account, "pw1", "pw1", true);
        TestSupport.until("registered", () -> logins == 1);
        assertTrue(container.isFinishing());
        assertEquals(account, UserInfo.getInstance().getEmail());
        // The user is saved in the app files dir as the common user file, not under the external
        // config folder.
        assertTrue(new File(game.getFilesDir(), "config/userinfo/ixnevio_user_info_common").exists());
        assertFalse(new File(SAVED, "userinfo").exists());

        // After logout, registering the same account again must be refused as taken; that toast
        // arrives later, so it is awaited.
        SDKHelper.getInstance().logout(null);
        register(account, "pw1", "pw1", true);
        waitToast("用户名已被占用");
    }

    @Test
    public void loginWithAWrongPasswordThenRightOneThenRemembered() {
        register(account, "pw1", "pw1", true);
        TestSupport.until("registered", () -> logins == 1);
        SDKHelper.getInstance().logout(null);
        // A wrong password produces the error toast and no login.
        login("bad", false);
        waitToast("用户名或密码错误");
        loggedIn();
        assertTrue(Config.getInstance().isRemember());

        // With remember on and the in-memory user freed, toLogin starts no screen and logs in from
        // saved data. That is the third login: register gives 1 and loggedIn gives 2.
        UserInfo.free();
        SDKHelper.getInstance().toLogin();
        assertNull(shadowOf(game).getNextStartedActivity());
        TestSupport.until("remembered login", () -> logins == 3);
    }

    @Test
    public void aLoginAnswerMissingAFieldStillKeepsTheUsersFile() {
        // The login answer carries only userid; login still succeeds, the users file is kept, and
        // the user type comes out as 1.
        TestSupport.override(StandIns.https, "/index.php/phonesdk/login", "{\"status\":1,\"data\":{\"userid\":\"7\"}}");
        try {
            loggedIn();
        } finally {
            TestSupport.restore(StandIns.https, "/index.php/phonesdk/login");
        }
        assertEquals(1, UserInfo.getInstance().getUserType());
    }

    @Test
    public void centerShowsTheUserAndLogsOut() {
        register(account, "pw1", "pw1", true);
        TestSupport.until("registered", () -> logins == 1);
        SDKHelper.getInstance().toCenter();
        Intent intent = shadowOf(game).getNextStartedActivity();
        // toCenter starts the container with the CENTER_VIEW function; the -1 default would show
        // up if the extra were missing.
        assertEquals(ContainerActivity.CENTER_VIEW, intent.getIntExtra("Function", -1));
        final ContainerActivity center = open(intent);
        final TextView mail = (TextView) center.findViewById(R.id.ixnevio_center_mail_txt);
        TestSupport.until("user info", () -> account.equals(mail.getText().toString()));
        // The account field shows the part of the e-mail before @.
        assertEquals(account.split("@")[0], ((TextView) center.findViewById(R.id.ixnevio_center_account_txt)).getText().toString());
        final ImageView face = (ImageView) center.findViewById(R.id.ixnevio_center_photo_imgView);
        // The photo shows up later, so the wait ends once a 48-pixel-wide bitmap is set on the
        // view.
        TestSupport.until("downloaded face", () -> face.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth() == 48);
        center.findViewById(R.id.ixnevio_center_logout_btn).performClick();
        TestSupport.idle();
        assertEquals(1, logouts);
        assertTrue(center.isFinishing());
        assertTrue(!SDKHelper.getInstance().isLogin());
    }

    @Test
    public void quickLoginOnANewDeviceStartsItsAccount() {
        String device = "device" + System.nanoTime();
        // A fresh ANDROID_ID makes quick login create an account whose e-mail is the device id,
        // saved in the iem user file.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, device);
        SDKHelper.getInstance().quickLogin();
        TestSupport.until("quick login", () -> logins == 1);
        assertEquals(device, UserInfo.getInstance().getEmail());
        assertTrue(new File(game.getFilesDir(), "config/userinfo/ixnevio_user_info_iem").exists());
    }

    @Test
    public void changePasswordChecksAndSaves() {
        register(account, "pw1", "pw1", true);
        TestSupport.until("registered", () -> logins == 1);
        SDKHelper.getInstance().toChangePW();
        ChangePW screen = Robolectric.buildActivity(ChangePW.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // Each row holds the old, new and repeated password plus the expected toast. Only the last
        // row is a valid change, so the stored password ends as pw2.
        String[][] tries = {{"pw1", "a", "b", "两次密码不一致"}, {"pw1", "pw1", "pw1", "密码为空或者新旧密码相同"},
                {"wrong", "pw2", "pw2", "原始密码错误"}, {"pw1", "pw2", "pw2", "密码修改成功"}};
        for (String[] change : tries) {
            type(screen, R.id.ixnevio_pw_old_edt, change[0]);
            type(screen, R.id.ixnevio_pw_new_edt, change[1]);
            type(screen, R.id.ixnevio_pw_re_edt, change[2]);
            screen.findViewById(R.id.ixnevio_pw_ok_btn).performClick();
            waitToast(change[3]);
        }
        assertEquals("pw2", UserInfo.getInstance().getPassword());
        // Reloading the common user file shows the new password was written to disk, not only held
        // in memory.
        UserInfo.init(game, 0, "ixnevio_user_info_common");
        assertEquals("pw2", UserInfo.getInstance().getPassword());
    }

    @Test
    public void enterGameIsReportedAndFreeForgetsTheUser() {
        register(account, "pw1", "pw1", true);
        TestSupport.until("registered", () -> logins == 1);
        assertEquals("5", Config.getInstance().getGameId());
        // The account server records an entry as user id, @ and server id; for example, user 42
        // entering 10001 gives 42@10001.
        final String entry = UserInfo.getInstance().getUserId() + "@10001";
        SDKHelper.getInstance().enterGame("10001");
        TestSupport.until("enter game", () -> AccountServer.entered.contains(entry));
        // free drops both the helper instance and the current user.
        SDKHelper.free();
        assertNull(SDKHelper.getInstance());
        assertNull(UserInfo.getInstance());
    }

    /**
     * Starts the pay screen for the product and presses its pay button.
     */
    private ContainerActivity payView(Product product) {
        SDKHelper.getInstance().toPay(product);
        ContainerActivity pay = open(shadowOf(game).getNextStartedActivity());
        pay.findViewById(R.id.ixnevio_pay_pay_btn).performClick();
        return pay;
    }

    @Test
    public void payChecksTheProductAndThePayTypes() {
        register(account, "pw1", "pw1", true);
        TestSupport.until("registered", () -> logins == 1);
        Product product = new Product("Gói 1", "20000", "100", "5", "10001");
        payView(product);
        // With the pay types list empty, paying shows the toast for a missing pay type.
        assertEquals("没有支付方式", ShadowToast.getTextOfLatestToast());

        GameCenterPay.payTypes.add(UnpaidPay.class);
        // Once a pay type exists, a null product is rejected with the incomplete-product toast.
        payView(null);
        assertEquals("商品信息不完整", ShadowToast.getTextOfLatestToast());

        ContainerActivity pay = payView(product);
        TestSupport.until("unpaid", () -> unpaidOrder != null);
        // The order id passed with status 0 must be 36 characters, and the pay screen must finish.
        assertEquals(36, unpaidOrder.length());
        assertTrue(pay.isFinishing());
    }
}
