/*
 * Exposes public entry methods, each forwarding to a BaseMainActivity or inherited method. In
 * debug mode, reported by isDebugMode, onCreate also loads a test layout whose buttons call those
 * same entry methods with fixed arguments, and each entry method calls its target directly on the
 * current thread. Outside debug mode most entry methods post the call through runOnUiThread on
 * UnityPlayer.currentActivity, so the work runs after the method has returned. getPlatform,
 * getPlatformUserId and enterGame always post, whatever the mode. loginEx, loginServer and login
 * store their argument in the inherited helpStr1 before dispatch, while buy stores it only on the
 * posted path.
 */
package com.ixnevio.gamecenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.unity3d.player.UnityPlayer;

public class GameCenterActivity extends BaseMainActivity {
    private Button updatedown;
    private Button dynamicupdate;
    private Button serverBtn;
    private Button loginBtn;
    private Button paymentBtn;
    private Button enterGameBtn;
    private Button accountCenterBtn;
    private Button quickLoginBtn;
    private Button maintainNoticeButton;

    @Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);

    // Outside debug mode no layout is set here and the test buttons are not wired.
    if (isDebugMode()) {
        setContentView(ResourceUtils.getLayoutId(ctx, "ixnevio_z_game_center"));
        dynamicupdate = (Button) findViewById(ResourceUtils.getId(ctx, "dynamicupdate"));
        dynamicupdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Asks for a dynamic update of the file name "GameRes".
                getDynamicUpdate("GameRes");
            }
        });


        updatedown = (Button) findViewById(ResourceUtils.getId(ctx, "updatedown"));
        updatedown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                downDynamicUpdate();
            }
        });

        serverBtn = (Button) findViewById(ResourceUtils.getId(ctx, "server"));
        serverBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                getServerList();
            }
        });



        loginBtn = (Button) findViewById(ResourceUtils.getId(ctx, "login"));
        loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Channel "13" is passed, although accountLogin does not read it.
                String LoginChannel = "13";
                accountLogin(LoginChannel);
            }
        });

        quickLoginBtn = (Button) findViewById(ResourceUtils.getId(ctx, "quickLogin"));
        quickLoginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Selects server "10001"; this only builds a valid request after a login has set
                // the platform user id.
                loginServer("10001");
            }
        });

        accountCenterBtn = (Button) findViewById(ResourceUtils.getId(ctx, "accountcenter"));
        accountCenterBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                showSocial();
            }
        });

        paymentBtn = (Button) findViewById(ResourceUtils.getId(ctx, "payment"));
        paymentBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // A fixed product id; buyCommodityById shows a dialog instead of paying unless the
                // product list was loaded first.
                String productID = "vn.lorvinex.sg231.tuixu1";
                buy(productID);
            }
        });

        enterGameBtn = (Button) findViewById(ResourceUtils.getId(ctx, "entergame"));
        enterGameBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The entergame button triggers the exit prompt through showExit.
                showExit();
            }
        });

        maintainNoticeButton = (Button) findViewById(ResourceUtils.getId(ctx, "maintainNotice"));
        maintainNoticeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Reports a fixed test role: id "1" and every other field "2".
                gameRoleInfo("1","2","2","2","2","2");

            }
        });


    }
}




    public void loginEx(final String data , int pid){
        // The runnable keeps its own data; helpStr1 only holds the latest call's.
        helpStr1 =data;
        // Button handlers run on the UI thread, so the debug path can call directly without
        // posting.
        if (isDebugMode()){
            accountLogin(helpStr1);
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    accountLogin(data);
                }
            });
        }
    }

    public void loginServer(final String data){
        helpStr1 =data;
        if (isDebugMode()){
            // accountLoginServer builds its URL from the platform user id, so a completed login
            // must come first.
            accountLoginServer(helpStr1);
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    accountLoginServer(data);
                }
            });
        }
    }


    public void updateInfo(){

        if (isDebugMode()){
             // Runs the inherited updateInfoBasic, directly in debug mode or posted otherwise.
             updateInfoBasic();
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    updateInfoBasic();
                }
            });
        }
    }

//    switch channel and login
    public void login(final String data){
        helpStr1 =data;
        if (isDebugMode()){
            // quickLogin in BaseMainActivity falls back to the SDK account login.
            quickLogin(helpStr1);
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    quickLogin(data);
                }
            });
        }
    }

//    current account logout
    public void loginout(){
        if (isDebugMode()){
            // Logs out through the SDK; Unity learns of it through auth_logout from the callback
            // registered in init.
            loginChange();
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    loginChange();

                }
            });
        }

    }

    public void showExit(){

        if (isDebugMode()){
            showExitGame();
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    showExitGame();
                }
            });
        }
    }

//    is logged in?
    public void isLogin(){
        if (isDebugMode()){
            // checkLoginStatus always answers auth_status with "false".
            checkLoginStatus();
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    checkLoginStatus();
                }
            });
        }
    }

    public void getServerList(){
        if (isDebugMode()){
            // accountLoginServer later looks up the chosen sid in the inherited server list.
            serverList();
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    serverList();
                }
            });
        }
    }

    public void getDynamicUpdate(final String file_name){

        if (isDebugMode()){
            dynamicUpdate(file_name);
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    dynamicUpdate(file_name);
                }
            });
        }
    }

    public void downDynamicUpdate(){

        if (isDebugMode()){
            // Runs the inherited updateFiles.
            updateFiles();
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    updateFiles();
                }
            });
        }
    }

    public void buy(final String data){

        if (isDebugMode()){
            buyCommodityById(data);
        }else{
            // Stored only on this posted path; the debug branch leaves helpStr1 unchanged.
            helpStr1 =data;
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    buyCommodityById(data);
                }
            });
        }

    }

    public void enterSocial(){

        if (isDebugMode()){
            // showSocial is empty in BaseMainActivity, so neither branch has any effect.
            showSocial();
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    showSocial();
                }
            });
        }

    }

    public void getPlatform(){
        // Always posted, even in debug mode, so platform() runs only after this method returns.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                platform();
            }
        });

    }

    public void getPlatformUserId(){
        // Posted in every mode, like getPlatform.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                platformUserId();
            }
        });

    }

    public void getGoodsList(){
        if (isDebugMode()){
             // Loads the product list that buyCommodityById checks before paying.
             getShopPropsList();
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    getShopPropsList();
                }
            });
        }
    }

    /**
     * Returns at once without doing anything.
     */
    public void createRole(){

    }

    /**
     * Returns at once without doing anything.
     */
    public void startGame(){

    }

    public void exit(){
        if (isDebugMode()){
            // exitPlatform finishes this activity.
            exitPlatform();
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    exitPlatform();
                }
            });
        }
    }

    public void enterGame(){

        // Always posted; the target, ykEnterGame, is empty in BaseMainActivity.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                ykEnterGame();
            }
        });
    }


    public void sharePlatform(final int shareWay,final String title,final String content){

        if (isDebugMode()){
            // The arguments are reordered here: shareWay comes first in this method but last in
            // mShare.
            mShare(title, content, shareWay);
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mShare(title, content, shareWay);
                }
            });
        }
    }

    public void gameRoleInfo(final String gameRoleId,final  String  gameRoleName, final String gameGoleLevel,final String gameZoneId,final String gameZoneName,final String gameExtra){
        System.out.println("enter gameRoleInfo");

        if (isDebugMode()){
            // The arguments keep the same order as in ykGameRoleInfo: id, name, level, zone id,
            // zone name, extra.
            ykGameRoleInfo(gameRoleId, gameRoleName, gameGoleLevel, gameZoneId, gameZoneName, gameExtra);
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    ykGameRoleInfo(gameRoleId, gameRoleName, gameGoleLevel, gameZoneId, gameZoneName, gameExtra);
                }
            });
        }

    }


    public void payGameRoleInfo(final String gameMoney,final String gameVip,final String gameExtraPay){

        System.out.println("enter payGameRoleInfo");
        if (isDebugMode()){
            // The values are only stored and printed in BaseMainActivity.
            ykPayGameRoleInfo(gameMoney, gameVip, gameExtraPay);
        }else {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    ykPayGameRoleInfo(gameMoney, gameVip, gameExtraPay);
                }
            });
        }

    }


    public void gameStepInfo(final String index){

        if (isDebugMode()){
            // Single-argument variant; it reports the step index without a tag.
            stepInfo(index);
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    stepInfo(index);
                }
            });
        }


    }

    public void gameStepInfo(final String index ,final String tag){

        if (isDebugMode()){
            // Two-argument variant; the tag is passed on to the inherited stepInfo together with
            // the index.
            stepInfo(index,tag);
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    stepInfo(index,tag);
                }
            });
        }
    }

    public void getMaintainNotice(){


        if (isDebugMode()){
            // Runs the inherited maintainNotice, directly in debug mode or posted otherwise.
            maintainNotice();
        }else{
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    maintainNotice();
                }
            });
        }

    }

}
