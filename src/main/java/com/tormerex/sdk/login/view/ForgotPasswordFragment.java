/*
 * Password reset screen. The send button trims the typed account, refuses an empty one with a
 * toast, and posts it as username to user/forgot through SohaSDK.request. The server's message
 * field is shown as a toast, and any answer without that field gets the default error. A back
 * press closes the hosting activity.
 */
package com.tormerex.sdk.login.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tormerex.sdk.R;
import com.tormerex.sdk.SohaSDK;
import com.tormerex.sdk.base.BaseFragment;
import com.tormerex.sdk.utils.MessageUtils;

/**
 * Asks the SDK server to reset an account's password and shows its answer.
 */
public class ForgotPasswordFragment extends BaseFragment {
    public static final String TAG = "ForgotPasswordFragment";

    public static ForgotPasswordFragment newInstance() {
        return new ForgotPasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.soha_fragment_forgot, container, false);
        final EditText etAccount = (EditText) view.findViewById(R.id.etAccount);
        view.findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the account is trimmed, so surrounding spaces never reach the server and an
                // all-space entry counts as empty.
                String account = etAccount.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    MessageUtils.showMessage(getActivity(), "Vui lòng nhập tài khoản");
                    return;
                }
                SohaSDK.request("user/forgot", SohaSDK.json("username", account), JsonObject.class,
                        new SohaSDK.Answer<JsonObject>() {
                            @Override
                            public void onAnswer(JsonObject answer) {
                                // The null check comes before has, so a missing answer also falls
                                // to the default error. The toast takes the EditText's context
                                // rather than getActivity, which can be null once the fragment is
                                // detached before the answer comes.
                                if (answer == null || !answer.has("message")) {
                                    MessageUtils.showDefaultError(etAccount.getContext());
                                } else {
                                    MessageUtils.showMessage(etAccount.getContext(), answer.get("message").getAsString());
                                }
                            }
                        });
            }
        });
        return view;
    }

    @Override
    public void handleBackPress() {
        getActivity().finish();
    }
}
