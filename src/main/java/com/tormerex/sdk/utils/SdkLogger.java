/*
 * Writes to Android's log under the single SohaSDK tag, at info level for log and debug level for
 * debug.
 */
package com.tormerex.sdk.utils;

import android.util.Log;

public class SdkLogger {
    private static final String TAG = "SohaSDK";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
