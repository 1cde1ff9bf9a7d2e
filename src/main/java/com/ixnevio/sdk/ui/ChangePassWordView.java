/*
 * Password-change form with fields for the old, new and repeated password. onClick checks locally
 * that new and repeat match, that old and new are both non-empty and differ, and that the network
 * is reachable, and only then starts ChangePassWord. That task posts game id, session and both
 * passwords and reads an integer status from the JSON in the reply's "data" entry; onPostExecute
 * turns the status into a toast and, on success, stores the new password in UserInfo. Hiding the
 * view clears all three fields.
 */
package com.ixnevio.sdk.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixnevio.gamecenter.R;
import com.ixnevio.sdk.entity.Config;
import com.ixnevio.sdk.entity.UserInfo;
import com.ixnevio.sdk.utils.BaseHelper;
import com.ixnevio.gamecenter.utl.DialogManager;
import com.ixnevio.sdk.utils.Http;
import com.ixnevio.sdk.utils.NetWorkHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChangePassWordView extends SelectView {

    /**
     * Activity used to finish the screen, to test connectivity and to host the progress dialog;
     * the view itself is built on the application context.
     */
    private Activity container;
    private EditText edts[];

    public ChangePassWordView(Activity container, Handler callBack) {
        super(container.getApplicationContext());
        this.container=container;
        init(R.layout.ixnevio_password_view);
    }

    @Override
    protected void init(int layoutId) {
        super.init(layoutId);

        edts = new EditText[3];
        edts[0] = (EditText) this.findViewById(R.id.ixnevio_pw_old_edt);//old passwork
        edts[1] = (EditText) this.findViewById(R.id.ixnevio_pw_new_edt);//new passwork
        edts[2] = (EditText) this.findViewById(R.id.ixnevio_pw_re_edt);//confirm passwork

        // For user type -1 when Config's isIemChangePW flag is off, the old-password field starts
        // filled with the stored password. This happens once, at construction; hiding the view
        // later clears it, and show does not fill it again.
        if( UserInfo.getInstance().getUserType()==-1&&!Config.getInstance().isIemChangePW()){
            edts[0].setText(UserInfo.getInstance().getPassword());
        }

        Button ok_Btn = (Button) this.findViewById(R.id.ixnevio_pw_ok_btn);
        Button back_Btn = (Button) this.findViewById(R.id.ixnevio_pw_back_btn);
        back_Btn.setOnClickListener(this);
        ok_Btn.setOnClickListener(this);

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Both INVISIBLE and GONE clear the fields, so typed passwords do not survive switching
        // away from this screen.
        if (visibility != View.VISIBLE) {
            for (EditText edt : edts) {
                edt.setText("");
            }
        }
    }
    @Override
    public void show(String data) {
        super.show(data);

    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.ixnevio_pw_back_btn){
            container.finish();
        }
        else if (v.getId() == R.id.ixnevio_pw_ok_btn) {
            String old_pw = edts[0].getText().toString();
            String new_pw = edts[1].getText().toString();
            String new_pw2 = edts[2].getText().toString();
            // Checks run in this order: mismatch first, then emptiness, then old equal to new. For
            // example old "abc", new "abc", repeat "abc" passes the first two checks and is
            // stopped by the third.
            if (new_pw.equals(new_pw2)) {
                if (old_pw.equals("") || new_pw.equals(""))
                    Toast.makeText(getContext(), "密码为空或者新旧密码相同", Toast.LENGTH_SHORT).show();
                else {
                    if (old_pw.equals(new_pw)) {
                        Toast.makeText(getContext(), "密码为空或者新旧密码相同", Toast.LENGTH_SHORT).show();
                    } else if (NetWorkHelper.isConnectingToInternet(container)) {
                        // Argument order matters: the task reads params[0] as the old password and
                        // params[1] as the new one.
                        new ChangePassWord().execute(old_pw, new_pw);
                    }
                }
            }
            else {
                Toast.makeText(getContext(), "两次密码不一致", Toast.LENGTH_SHORT).show();
            }
        }
    }


    class ChangePassWord extends AsyncTask<String,Integer,Integer> {
        /**
         * Kept so onPostExecute can store the new password once the server confirms it.
         */
        String new_pw;

        @Override
        protected Integer doInBackground(String... params) {
            publishProgress(0);
            this.new_pw=params[1];
            List<BasicNameValuePair> args=new ArrayList<BasicNameValuePair>();
            args.add(new BasicNameValuePair("game_id",Config.getInstance().getGameId()));
            args.add(new BasicNameValuePair("session", UserInfo.getInstance().getSession()));
            args.add(new BasicNameValuePair("oldpassword", params[0]));
            args.add(new BasicNameValuePair("newpassword", params[1]));
            // The value under "data" is cast to String and parsed; only reading "status" is
            // guarded below, so a missing status or a null JSON object ends as 0.
            JSONObject json = BaseHelper.string2JSON((String) Http.post(args,
                    "https://www.nimbla.example/index.php/phonesdk/updatepassword").get("data"));
            try {
                return json.getInt("status");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            DialogManager.showProgress(container, "请等待", "正在提交...", true, false);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            DialogManager.dismiss();
            String info;
            // 1 means success, -1 a rejected new password, -2 a wrong old password; every other
            // value, including the 0 from a failed parse, gets the generic failure message.
            switch (result) {
                case 1:
                    info="密码修改成功";
                    // The stored password is updated only on status 1.
                    UserInfo.getInstance().setPassword(new_pw);
                    break;
                case -1:
                    info="新密码不合法";
                    break;
                case -2:
                    info="原始密码错误";
                    break;
                default:
                    info="操作失败";
                    break;
            }
            Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
        }
    }
}
