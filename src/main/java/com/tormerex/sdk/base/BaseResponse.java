package com.tormerex.sdk.base;

import android.util.Base64;

import com.google.gson.Gson;

/**
 * Every answer of the SDK server: its data is the Base64 of the answer's JSON.
 */
public class BaseResponse {
    private String data;

    /**
     * The answer as the given type, or null when it can't be decoded.
     */
    public <T> T decodeResponse(Class<T> type) {
        try {
            return new Gson().fromJson(new String(Base64.decode(data, Base64.DEFAULT), "UTF-8"), type);
        } catch (Exception e) {
            return null;
        }
    }
}
