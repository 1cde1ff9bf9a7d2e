/*
 * Login form with account and password fields and a remember checkbox. show makes sure a UserInfo
 * instance exists, initializing one from the common store if needed, copies its email into the
 * account field, keeps its current XML path, and then frees the instance. The login button passes
 * account, password, that path, the Handler from the constructor and the checkbox state to
 * NetWorkHelper.login with mode 0; register switches the container to the register view, back
 * finishes it, and find opens a web page.
 */
package com.ixnevio.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixnevio.gamecenter.R;
import com.ixnevio.sdk.activity.ContainerActivity;
import com.ixnevio.sdk.entity.UserInfo;
import com.ixnevio.sdk.utils.NetWorkHelper;

public class LoginView extends SelectView {
    private ContainerActivity container;
    /**
     * Not used by this view directly; it is passed through to NetWorkHelper.login.
     */
    private Handler callback;
    private EditText edts[];
    private CheckBox remember_chk;
    /**
     * Set only in show, so show has to run before the login button is used or the path passed to
     * login is null.
     */
    private String temp_path;

    public LoginView(ContainerActivity container, Handler callBack) {
        super(container.getApplicationContext());
        this.container=container;
        this.callback=callBack;
        init(R.layout.ixnevio_login_view);
    }

    @Override
    protected void init(int layoutId) {
        super.init(layoutId);
        edts = new EditText[2];
        edts[0] = (EditText) this.findViewById(R.id.ixnevio_login_account_edt);//account
        edts[1] = (EditText) this.findViewById(R.id.ixnevio_login_password_edt);//passwork
        remember_chk=(CheckBox) this.findViewById(R.id.ixnevio_login_remember_chk);

        Button login_btn = (Button) this.findViewById(R.id.ixnevio_login_login_btn);
        Button register_btn = (Button) this.findViewById(R.id.ixnevio_login_register_btn);
        Button back_Btn = (Button) this.findViewById(R.id.ixnevio_login_back_btn);
        Button back_find = (Button) this.findViewById(R.id.ixnevio_login_find_btn);
        back_find.setOnClickListener(this);
        back_Btn.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        register_btn.setOnClickListener(this);

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            for (EditText edt : edts) {
                edt.setText("");
            }
        }
    }



    @Override
    public void show(String data) {
        super.show(data);
        // The fallback store name matches the one RegisterView uses when it signs up.
        if (UserInfo.getInstance() == null) {
            UserInfo.init(container, 0, "ixnevio_user_info_common");
        }
        edts[0].setText(UserInfo.getInstance().getEmail());
        temp_path = UserInfo.getInstance().getCurrent_xml();
        // The instance is released right after the email and path are read; from here on the view
        // relies only on the text in the field and temp_path.
        UserInfo.free();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.ixnevio_login_register_btn){
            // Moves the container from LOGIN_VIEW to REGISTER_VIEW; RegisterView's back button
            // makes the reverse move.
            container.show(true, true, ContainerActivity.LOGIN_VIEW, ContainerActivity.REGISTER_VIEW, "");
        }
        else if(v.getId()==R.id.ixnevio_login_login_btn){
            String account = edts[0].getText().toString();
            String passwork = edts[1].getText().toString();
            if (NetWorkHelper.isConnectingToInternet(container)) {
                // Mode 0 here, while RegisterView calls the same method with -1.
                NetWorkHelper.login(0, container, temp_path, account, passwork, callback, remember_chk.isChecked());
            }
        }
        else if(v.getId()==R.id.ixnevio_login_back_btn){
            container.finish();
        }
        else if (v.getId() == R.id.ixnevio_login_find_btn) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.nimbla.example"));
            container.startActivity(intent);
        }

    }


}
