/*
 * Static holder for one process-wide Context; getAppContext returns null until setAppContext is
 * first called.
 */
package com.tormerex.sdk.base;

import android.content.Context;

public class AppContextHolder {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context appContext) {
        AppContextHolder.appContext = appContext;
    }
}
