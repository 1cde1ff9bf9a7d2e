/*
 * Process-wide singleton, built lazily under the class lock. showPopupWarning reads the init data
 * stored under PREF_RESPONSE_INIT_DATA, and it opens the warning dialog on the SDK's current
 * activity only when that data has a non-empty warning_time_message.
 */
package com.tormerex.sdk.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.tormerex.sdk.SohaSDK;
import com.tormerex.sdk.init.model.ResponseInit;

/**
 * Shows the init data's warning on the game activity.
 */
public class SohaPopup {
    private static SohaPopup instance;

    public static synchronized SohaPopup getInstance() {
        if (instance == null) {
            instance = new SohaPopup();
        }
        return instance;
    }

    public void showPopupWarning() {
        Activity activity = SohaSDK.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ResponseInit.Data data = PreferenceStore.getObject(activity, "PREF_RESPONSE_INIT_DATA", ResponseInit.Data.class);
        if (data != null && !TextUtils.isEmpty(data.getWarning_time_message())) {
            DialogUtils.showWarningDialog(activity);
        }
    }
}
