/*
 * Registration form with email, password and repeated password. Register requires the agreement
 * checkbox, matching passwords and a network connection, then calls NetWorkHelper.login with mode
 * -1, the common user-info store name, remember set to true, and the Handler from the constructor.
 * Back returns the container to the login view, and hiding clears all three fields.
 */
package com.ixnevio.sdk.ui;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ixnevio.gamecenter.R;
import com.ixnevio.sdk.activity.ContainerActivity;
import com.ixnevio.sdk.utils.NetWorkHelper;

public class RegisterView extends SelectView {

    private ContainerActivity container;
    private Handler callback;
    private EditText edts[];
    public RegisterView(ContainerActivity container, Handler callBack) {
        super(container.getApplicationContext());
        this.container=container;
        this.callback=callBack;
        init(R.layout.ixnevio_register_view);
    }

    @Override
    protected void init(int layoutId) {
        super.init(layoutId);
        edts = new EditText[3];
        edts[0] = (EditText) this.findViewById(R.id.ixnevio_register_account_edt);//mail
        edts[1] = (EditText) this.findViewById(R.id.ixnevio_register_password_edt);//passwork
        edts[2] = (EditText) this.findViewById(R.id.ixnevio_register_re_password_edt);//passwork

        Button back_Btn = (Button) this.findViewById(R.id.ixnevio_register_back_btn);
        Button register_Btn = (Button) this.findViewById(R.id.ixnevio_register_register_btn);
        register_Btn.setOnClickListener(this);
        back_Btn.setOnClickListener(this);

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
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.ixnevio_register_back_btn){
            // Moves from REGISTER_VIEW back to LOGIN_VIEW; the second flag is false here and true
            // on the login-to-register move.
            container.show(true, false, ContainerActivity.REGISTER_VIEW, ContainerActivity.LOGIN_VIEW, "");
        }
        else if(v.getId()==R.id.ixnevio_register_register_btn){
            // Looked up on each click rather than kept in a field.
            CheckBox chk = (CheckBox) findViewById(R.id.ixnevio_register_agree_chk);
            // The agreement is checked first, so with the box unchecked and mismatched passwords
            // only the agreement toast appears.
            if (chk.isChecked()) {
                String account = edts[0].getText().toString();
                String passwork = edts[1].getText().toString();
                String rePasswork = edts[2].getText().toString();
                // Only equality is tested here; two empty password fields pass this check.
                if (rePasswork.equals(passwork)) {
                    if (NetWorkHelper.isConnectingToInternet(container)) {
                        // Mode -1 and remember true, with the same store name LoginView falls back
                        // to in show.
                        NetWorkHelper.login(-1, container, "ixnevio_user_info_common", account, passwork, callback, true);
                    }
                } else
                    Toast.makeText(container, "请再次确认密码!", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(container, "是否同意Nimbla用户服务协议?", Toast.LENGTH_SHORT).show();
        }
    }

}
