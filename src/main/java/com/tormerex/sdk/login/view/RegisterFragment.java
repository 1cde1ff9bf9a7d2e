/*
 * Account and password sign-in. The login button posts both to user/login and passes the answer to
 * SohaSDK.finishLogin, whose boolean result is kept in signedIn. When the fragment is destroyed
 * without that flag set, the registered login callback, if any, gets onCancel. So leaving by back
 * press, which finishes the activity, reports a cancelled login.
 */
package com.tormerex.sdk.login.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tormerex.sdk.CallbackRegistry;
import com.tormerex.sdk.R;
import com.tormerex.sdk.SohaCallback;
import com.tormerex.sdk.SohaSDK;
import com.tormerex.sdk.base.BaseFragment;
import com.tormerex.sdk.utils.MessageUtils;

/**
 * The sign-in screen: account and password to the SDK server. Leaving it without signing in
 * cancels the login.
 */
public class RegisterFragment extends BaseFragment {
    public static final String TAG = "RegisterFragment";
    /**
     * Stays false until finishLogin returns true; each later answer overwrites it, so a false
     * result from another attempt sets it back.
     */
    private boolean signedIn = false;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.soha_fragment_register, container, false);
        final EditText etAccount = (EditText) view.findViewById(R.id.etAccount);
        final EditText etPassword = (EditText) view.findViewById(R.id.etPassword);
        view.findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = etAccount.getText().toString().trim();
                // Unlike the account, the password is not trimmed, so spaces in it are sent as
                // typed; only an empty one is refused.
                String password = etPassword.getText().toString();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    MessageUtils.showMessage(getActivity(), "Vui lòng nhập tài khoản và mật khẩu");
                    return;
                }
                SohaSDK.request("user/login", SohaSDK.json("username", account, "password", password), JsonObject.class,
                        new SohaSDK.Answer<JsonObject>() {
                            @Override
                            public void onAnswer(JsonObject answer) {
                                // A detached fragment drops the answer, which leaves signedIn
                                // false and so ends in onCancel when the fragment is destroyed.
                                if (getActivity() != null) {
                                    signedIn = SohaSDK.getInstance().finishLogin(getActivity(), answer);
                                }
                            }
                        });
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SohaCallback callback = CallbackRegistry.getLoginCallback();
        if (!signedIn && callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void handleBackPress() {
        getActivity().finish();
    }
}
