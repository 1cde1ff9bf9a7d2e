/*
 * Connects an Android activity that hosts a Unity game to an external account and payment SDK, and
 * reports each outcome to Unity through sendMessageToUnityPlayer with event names such as
 * login_success or auth_logout. onCreate stores the instance in a static field, initialises the
 * SDK with a logout callback and then runs initIxnevio. A login goes from accountLogin to the SDK,
 * whose success callback passes the access token to loginThree. loginThree posts the token to a
 * URL read from the manifest meta-data key LOGIN_THREE and fills the inherited user id,
 * server-list URL and user-info URL from the JSON reply. accountLoginServer builds its request
 * from that user id, so server selection depends on a completed login.
 */
package com.ixnevio.gamecenter;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.tormerex.sdk.LoginCallback;
import com.tormerex.sdk.LogoutCallback;
import com.tormerex.sdk.PaymentCallback;
import com.tormerex.sdk.SohaSDK;
import com.tormerex.sdk.login.model.SohaLoginResult;
import com.tormerex.sdk.payment.model.SohaPaymentResult;
import com.ixnevio.gamecenter.net.CallBack;
import com.ixnevio.gamecenter.net.HttpConnect;
import com.ixnevio.sdk.utils.BaseHelper;
import com.ixnevio.gamecenter.utl.DialogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONObject;

public class BaseMainActivity extends Basic {

    private static final String TAG = "BaseMainActivity";

    /**
     * Upper bound for the random share image index: with 2, mShare picks momo1.jpg or momo2.jpg.
     */
    private int imageCount = 2;

    /**
     * Set in onCreate, so it points to the most recently created instance; loginThree uses it for
     * the package manager and the progress dialog.
     */
    public static BaseMainActivity baseMainActivity;

    // ***********************************sohasdk********************************************************

    private String appid = "";
    private String channelId = "";
    private String uid = "";
    private String token = "";
    private String cuid = "";


    /**
     * Registered with the SDK in init; it forwards an SDK-side logout to Unity as auth_logout with
     * an empty payload.
     */
    private LogoutCallback logoutCallback = new LogoutCallback() {
        @Override
        public void onLogout() {
            System.out.println("onLogout");
            sendMessageToUnityPlayer("auth_logout", "");
        }
    };




    // ********************************* lifecyle **************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before init so the static reference is already set when any later login reaches
        // loginThree.
        baseMainActivity = this;
        init();
        initIxnevio();
    }

    private void init() {
        BaseHelper.log(TAG, getResources().getString(ResourceUtils.getStringId(ctx, "app_name")));
        // Done in onCreate, so the later login, pay, logout and mapUserGame calls reach an SDK
        // that already holds the logout callback.
        SohaSDK.getInstance().init(this, logoutCallback);
        // Reports step index "-1" at startup; gameStepInfo in the subclass reports later steps
        // through the same method.
        stepInfo("-1");
    }



    /**
     * 是否登录
     */
    @Override
    protected void checkLoginStatus() {
        // Always answers "false", whatever login happened before.
        sendMessageToUnityPlayer("auth_status", Boolean.valueOf(false).toString());
    }

    /**
     * 第三方登录,用SDK返回的accessToken向登录地址换取平台用户信息
     * @param sohaLoginResult 第三方登录成功后的相关信息
     */
    protected void loginThree(final SohaLoginResult sohaLoginResult) {
        String url = null;
        try {
            ApplicationInfo applicationInfo =  baseMainActivity.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // URL-encoding the token keeps characters such as + intact in the query string, e.g.
            // "a+b" becomes "a%2Bb".
            url =   applicationInfo.metaData.getString("LOGIN_THREE")+"?accessToken=" + URLEncoder.encode(sohaLoginResult.getAccessToken(),"UTF-8");
            System.out.println(url);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        DialogManager.showProgress(baseMainActivity, "", "Đang nhận thông tin user...", true, false);
        HttpConnect httpConnect = new HttpConnect();
        httpConnect.post(url, new CallBack() {
            @Override
            public void callBack(String callBackData) {
                // Dismissed before parsing, so the dialog also closes when the reply is not valid
                // JSON.
                DialogManager.dismiss();
                try {
                    JSONObject object = new JSONObject(callBackData);
                    System.out.println(callBackData);
                    // getString throws if any of the three keys is absent, which lands in the
                    // catch and reports login_failed.
                    mPlatformUserId = object.getString("userid");
                    mServerListUrl = object.getString("serverlisturl");
                    mUserinfoUrl = object.getString("userinfourl");
                    // A userid or serverlisturl made only of spaces counts as a failure after
                    // trim; a blank userinfourl is accepted.
                    if ("".equals(mPlatformUserId.trim()) || "".equals(mServerListUrl.trim())){
                        sendMessageToUnityPlayer("login_failed", "");
                        return;
                    }
                    sendMessageToUnityPlayer("login_success", "");
                }catch (Exception e){
                    System.out.println("loginThreeUrl failed!!!");
                    System.out.println(e.toString());
                    sendMessageToUnityPlayer("login_failed", "");
                }
            }
        });
    }

    @Override
    protected void accountLogin(String loginPlat) {
        // The result arrives asynchronously: success chains to loginThree, error reports
        // login_failed, and cancel sends nothing to Unity.
        SohaSDK.getInstance().login(this, new LoginCallback() {
            @Override
            public void onSuccess(SohaLoginResult sohaLoginResult) {
                Log.d(TAG, "onSuccess: accessToken: "+sohaLoginResult.getAccessToken());
                Log.d(TAG, "onSuccess: userID: "+sohaLoginResult.getUserId());
                System.out.println("onLoginSuccess");
              BaseMainActivity.this.loginThree(sohaLoginResult);
            }

            @Override
            public void onError() {
                Log.d(TAG, "onError");
                System.out.println("login onError");
                sendMessageToUnityPlayer("login_failed", "");
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel");
            }
        });
    }

    protected void accountLoginServer(String currentServerId) {
        mCurrentServerId = currentServerId;
        try {
            // The server entry is matched on "sid"; a missing list or match is only printed.
            JSONObject mCurrentServerinfo = getJSONObjectByJSONArray("sid", mCurrentServerId, mServerList);
            mCurrentServerUrl =  mCurrentServerinfo.getString("centerurl");
        }catch (Exception e){
            e.printStackTrace();
        }
        // The request path is built from platform, game and server ids, e.g. platform 13, game 5,
        // server 10001 gives /index.php/p13/login/pid/13/gid/5/sid/10001/o_system/android.
        mCurrentServerUrl = "/index.php/p" + mCurrPlatfrom + "/login/pid/" + mCurrPlatfrom + "/gid/"
                + gameId + "/sid/" + mCurrentServerId + "/o_system/android";
        // The platform user id set by loginThree is appended as it stands, without URL encoding.
        String url = domail_url + mCurrentServerUrl + "?platformuserid=" + mPlatformUserId;
        System.out.println(url);
        LoginServer(url);
        sendIxnevioDeviceId(ixnevio_deviceid, deviceId, "636", "0", mCurrentServerId);
    }

    @Override
     protected void quickLogin(String platfrom) {
        // Quick login reuses the SDK account login; accountLogin does not read the platform
        // string.
        accountLogin(platfrom);
    }

    @Override
    protected void loginChange() {
        System.out.println("loginChange");
        // Unity hears of the logout only through the logoutCallback registered in init, not from
        // this method.
        SohaSDK.getInstance().logout(this);
    }

    @Override
    protected void buyCommodityById(String productID) {
        // The inherited product list must be loaded first; without it a dialog is shown and no
        // payment starts.
        if (null == mProductList ) {
            DialogManager.showDialog(this, "Hệ thống", "Không có thông tin danh sách vật phẩm, hãy nhận danh sách trước", 0);
            return;
        }
        JSONObject mProductInfo = null;
        try {
            // Any exception in this block is only printed, and execution still continues to the
            // SDK pay call below.
            mProductInfo = getJSONObjectByJSONArray("id", productID, mProductList);
            String productName = mProductInfo.getString("name");
            String productPrice = mProductInfo.getString("amount");
            String Exchange = mProductInfo.getString("rate");
            // The payload joins server id, product id, platform user id and the current time in
            // milliseconds with "|", e.g. "10001|p1|u42|" followed by the millis.
            sendMessageToUnityPlayer("get_change_order", "" + mCurrentServerId + "|" + productID + "|" + mPlatformUserId + "|" + System.currentTimeMillis());

            System.out.println("mPaycallbackUrl:" + mPaycallbackUrl);
            // A non-integer amount such as "9.99" throws NumberFormatException, which the catch
            // below absorbs.
            int amount = Integer.valueOf(productPrice).intValue();

        }catch (Exception e){
            e.printStackTrace();
        }


        // 接入支付:
        SohaSDK.getInstance().pay(this, new PaymentCallback() {

            @Override
            public void onSuccess(SohaPaymentResult sohaPaymentResult) {
                Log.d("mytag", "Payment success: orderid = " + sohaPaymentResult.getOrderId());
                System.out.println("Payment success: orderid = " +sohaPaymentResult.getOrderId());
            }

            @Override
            public void onError() {
                System.out.println("pay onError");

            }

            @Override
            public void onCancel() {
                System.out.println("pay onCancel");
            }
        });


    }

    protected void exitPlatform(){
        this.finish();
    };

    public void showExitGame() {
        System.out.println("showExitGame");
        sendMessageToUnityPlayer("show_exit", "");
    }

    public void mShare(String title, String message, int shareWay) {
        System.out.println("message:"+message);
        // nextInt(imageCount) + 1 yields 1 through imageCount, so with 2 the name is momo1.jpg or
        // momo2.jpg.
        String image = "momo"+(new Random().nextInt(imageCount) + 1)+".jpg";
        String filePath = getFilesDir().getAbsolutePath() + "/" + image;
        File file = new File(filePath);
        try {
            // The asset is copied into internal storage only on the first call; later calls reuse
            // the existing file.
            if (!file.exists()) {
                file.createNewFile();
                InputStream is = getAssets().open(image);
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                // Only byteCount bytes are written, so a short final read does not copy stale
                // buffer contents.
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                is.close();
                fos.close();
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        String img = file.getAbsolutePath();
        System.out.println(img);
        // share_success is sent even when the copy above failed, because copy errors are only
        // printed.
        sendMessageToUnityPlayer("share_success", "");
    }

    /***
     * 玩家角色接口上报
     * @param gameGoleLevel
     * @param gameRoleId
     * @param gameRoleName
     * @param gameZoneId
     * @param gameZoneName
     * @param gameExtra
     */
    public void ykGameRoleInfo(String gameRoleId,String gameRoleName,String gameGoleLevel,String gameZoneId,String gameZoneName,String gameExtra){

        this.gameGoleLevel = gameGoleLevel;
        this.gameRoleId = gameRoleId;
        this.gameRoleName = gameRoleName;
        this.gameZoneId = gameZoneId;
        this.gameZoneName = gameZoneName;
        this.gameExtra = gameExtra;
        // sendRoleinfo uses the platform user id and current server from the login flow, not the
        // zone id passed in.
        sendRoleinfo(mPlatformUserId, mCurrentServerId, gameRoleName, gameGoleLevel, gameExtra);
        System.out.println("gameGoleLevel:"+gameGoleLevel+" gameRoleId:"+gameRoleId+" gameRoleName:" +
                gameRoleName+" gameZoneId:"+gameZoneId+" gameZoneName:"+gameZoneName+" gameExtra:"+gameExtra.toString());

        System.out.println("setUserConfig:"+"mAreaId:"+gameZoneId + " mRoleId："+gameRoleId + " mRoleName:"+gameRoleName + " mRoleLevel:"+gameGoleLevel);

        SohaSDK.getInstance().mapUserGame(this, gameZoneId, gameRoleId, gameRoleName, gameGoleLevel);
    }


    /***
     * 玩家支付角色接口上报
     * @param gameMoney
     * @param gameVip
     * @param gameExtraPay
     */
    public void ykPayGameRoleInfo(String gameMoney,String gameVip,String gameExtraPay){
        // These values are only stored and printed; no SDK or server call follows.
        this.gameMoney = gameMoney;
        this.gameVip = gameVip;
        this.gameExtraPay = gameExtraPay;
        System.out.println("gameMoney:"+gameMoney+" gameVip:"+gameVip+" gameExtraPay:"+gameExtraPay);
    }
    /**
     * Empty, so enterSocial and the debug account-center button have no effect.
     */
    @Override
    protected void showSocial() {
    }

    /**
     * Empty; the subclass's enterGame posts a call to it.
     */
    protected void ykEnterGame(){
    }


}
