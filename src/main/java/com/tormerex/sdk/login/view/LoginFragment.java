package com.tormerex.sdk.login.view;

import com.tormerex.sdk.CallbackRegistry;
import com.tormerex.sdk.SohaCallback;
import com.tormerex.sdk.base.BaseFragment;

/**
 * A login screen whose back press cancels the login and leaves the SDK.
 */
public class LoginFragment extends BaseFragment {
    public static final String TAG = "LoginFragment";

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void handleBackPress() {
        SohaCallback callback = CallbackRegistry.getLoginCallback();
        if (callback != null) {
            callback.onCancel();
        }
        getActivity().finish();
    }
}
