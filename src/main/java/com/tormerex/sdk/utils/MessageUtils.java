/*
 * Both methods end in a short toast posted to a new main-looper handler, so callers on any thread
 * can use them. showDefaultError only supplies a fixed Vietnamese error text.
 */
package com.tormerex.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts for the SDK's answers; they may come from any thread.
 */
public class MessageUtils {

    public static void showDefaultError(Context context) {
        showMessage(context, "Có lỗi xảy ra, vui lòng thử lại sau");
    }

    public static void showMessage(final Context context, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
