/*
 * One-time code sign-in. The confirm button trims the code, refuses an empty one with a toast, and
 * posts it as otp to user/otp. Whatever answer comes back, null included, goes to
 * SohaSDK.finishLogin with the hosting activity. A back press closes that activity.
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
 * Signs the user in with a one-time code.
 */
public class OtpFragment extends BaseFragment {
    public static final String TAG = "OtpFragment";

    public static OtpFragment newInstance() {
        return new OtpFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.soha_fragment_otp, container, false);
        final EditText etOtp = (EditText) view.findViewById(R.id.etOtp);
        view.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed, so surrounding spaces are not sent and an all-space entry
                // is rejected as empty.
                String otp = etOtp.getText().toString().trim();
                if (TextUtils.isEmpty(otp)) {
                    MessageUtils.showMessage(getActivity(), "Vui lòng nhập mã OTP");
                    return;
                }
                SohaSDK.request("user/otp", SohaSDK.json("otp", otp), JsonObject.class,
                        new SohaSDK.Answer<JsonObject>() {
                            @Override
                            public void onAnswer(JsonObject answer) {
                                // The answer can arrive after the fragment has left its activity.
                                // Then getActivity is null, the answer is dropped, and no login is
                                // finished.
                                if (getActivity() != null) {
                                    SohaSDK.getInstance().finishLogin(getActivity(), answer);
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
