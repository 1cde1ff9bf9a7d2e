/*
 * Shows the signed-in account's profile screen inside a ContainerActivity and routes its four
 * buttons. show first checks that a UserInfo instance exists; if so it starts LoadUserInfo, which
 * downloads the face image off the UI thread while a progress dialog is up, then fills in
 * nickname, email and picture on the UI thread. Without a UserInfo instance it shows a toast and
 * finishes the container. The back, logout, forum and change-password buttons finish the
 * container, call SDKHelper's logout, open the Config forum address with a view intent, or start
 * the ChangePW activity.
 */
package com.ixnevio.sdk.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevio.gamecenter.R;
import com.ixnevio.sdk.SDKHelper;
import com.ixnevio.sdk.activity.ChangePW;
import com.ixnevio.sdk.activity.ContainerActivity;
import com.ixnevio.sdk.entity.Config;
import com.ixnevio.sdk.entity.UserInfo;
import com.ixnevio.gamecenter.utl.DialogManager;
import com.ixnevio.sdk.utils.Http;

public class CenterView extends SelectView  {

    /**
     * The view is inflated with the application context, so this activity reference is what
     * finish, startActivity and the progress dialog are given.
     */
    private ContainerActivity container;


    public CenterView(ContainerActivity container, Handler callBack) {
        super(container.getApplicationContext());
        this.container=container;
        init(R.layout.ixnevio_center_view);
    }

    @Override
    protected void init(int layoutId) {
        super.init(layoutId);

        // All four buttons share this view as their listener; onClick tells them apart by view id.
        Button backBtn = (Button) this.findViewById(R.id.ixnevio_center_back_btn);
        Button logoutBtn = (Button) this.findViewById(R.id.ixnevio_center_logout_btn);
        Button pwBtn = (Button) this.findViewById(R.id.ixnevio_center_change_password_btn);
        Button bbsrBtn = (Button) this.findViewById(R.id.ixnevio_center_bbsr_btn);
        bbsrBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        pwBtn.setOnClickListener(this);

    }

    @Override
    public void show(String data) {
        super.show(data);
        // The profile fields and the face URL are all read from UserInfo, so the task is started
        // only when an instance exists.
        if(UserInfo.getInstance()!=null){
            new LoadUserInfo().execute();
        }
        else{
            Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
            // With no user the screen has nothing to show, so the whole container activity is
            // closed rather than just this view.
            container.finish();
        }
    }

    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.ixnevio_center_back_btn){
            container.finish();
        }
        else if(v.getId()==R.id.ixnevio_center_logout_btn){
            SDKHelper.getInstance().logout(container);
        }
        else if (v.getId()==R.id.ixnevio_center_bbsr_btn) {
            // The forum address comes from Config at click time, so a change there takes effect on
            // the next click.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.getInstance().getBbs()));
            container.startActivity(intent);
        }

        else if(v.getId()==R.id.ixnevio_center_change_password_btn){
            container.startActivity(new Intent(container, ChangePW.class));
        }

    }

    /**
     * Its String result ("ok" or "error") is not read by onPostExecute, which decides on the
     * picture by testing whether face is null.
     */
    class LoadUserInfo extends AsyncTask<String, Integer, String> {
        private Bitmap face;

        // Only the face is fetched here; the views are set on the UI thread in onPostExecute.
        @Override
        protected String doInBackground(String... params) {
            // The value 0 carries no meaning; publishing progress is only how the progress dialog
            // gets shown on the UI thread, in onProgressUpdate.
            publishProgress(0);
            try {
                face = Http.getHttpBitmap(UserInfo.getInstance().getFace());
                return "ok";
            } catch (Exception e) {
                // On any failure face stays null, so onPostExecute falls back to the default
                // picture.
                return "error";

            }
        }

        @Override
        protected void onPostExecute(String info) {
            super.onPostExecute(info);
            // Closes the dialog opened in onProgressUpdate before the fields are filled.
            DialogManager.dismiss();
            TextView account = (TextView) findViewById(R.id.ixnevio_center_account_txt);
            String uname = UserInfo.getInstance().getNickName();
            // The placeholder nickname "no-name" is shown as an empty account line.
            if (uname.equals("no-name")) {
                uname = "";
            }
            account.setText(uname);
            TextView txt_email = (TextView) findViewById(R.id.ixnevio_center_mail_txt);
            String email = UserInfo.getInstance().getEmail();
            txt_email.setText(email);
            ImageView img_face = (ImageView) findViewById(R.id.ixnevio_center_photo_imgView);
            if (face != null) {
                img_face.setImageBitmap(face);
            } else {
                img_face.setImageResource(R.drawable.ixnevio_img_face_default);
            }
            // Requests a redraw after the three views have been changed.
            invalidate();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            DialogManager.showProgress(container, "请等待", "正在加载用户信息...", true, false);
        }
    }



}
