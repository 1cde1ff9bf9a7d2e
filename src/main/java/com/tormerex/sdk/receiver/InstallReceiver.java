/*
 * Takes a client name from the referrer extra of an incoming install broadcast and saves it into
 * the stored init model under "PREF_INIT_MODEL", creating the model first if none is stored.
 */
package com.tormerex.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormerex.sdk.init.model.InitModel;
import com.tormerex.sdk.utils.PreferenceStore;
import com.tormerex.sdk.utils.SdkLogger;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle b = intent.getExtras();
        if (b == null) return;
        String referrerValue = b.getString("referrer");
        SdkLogger.log("InstallReceiver : referrerValue= " + referrerValue);
        // String.split drops trailing empty pieces, so "src=" gives one piece and is skipped,
        // while "src=shop" gives ["src","shop"].
        if (!TextUtils.isEmpty(referrerValue) && referrerValue.split("=").length > 1) {
            // Only the text between the first and second '=' is kept, so "a=b=c" yields "b".
            String clientName = referrerValue.split("=")[1];
            // An empty middle piece, as in "a==b", stops here without touching the store.
            if (TextUtils.isEmpty(clientName)) return;
            InitModel initModel = PreferenceStore.
                    getObject(
                            context,
                            "PREF_INIT_MODEL",
                            InitModel.class);
            // Nothing is stored yet, so a fresh model is used and the name is still saved.
            if (initModel == null) {
                initModel = new InitModel();
            }
            initModel.setClientName(clientName);
            PreferenceStore.putObject(context, "PREF_INIT_MODEL", initModel);
        }
    }
}
