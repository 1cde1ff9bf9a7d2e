package com.tormerex.sdk.utils;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Objects kept as JSON in the SDK's shared preferences.
 */
public class PreferenceStore {
    private static final String NAME = "soha_sdk";

    /**
     * The stored object, or null when there is none or it can't be read.
     */
    public static <T> T getObject(Context context, String key, Class<T> type) {
        String json = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
        try {
            return json == null ? null : new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static void putObject(Context context, String key, Object value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, new Gson().toJson(value)).apply();
    }
}
