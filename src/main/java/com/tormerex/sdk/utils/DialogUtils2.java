package com.tormerex.sdk.utils;

import android.content.Context;

public class DialogUtils2 {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
