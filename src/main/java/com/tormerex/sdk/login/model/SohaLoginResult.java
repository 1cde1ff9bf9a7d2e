package com.tormerex.sdk.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user, as the SDK server gives it.
 */
public class SohaLoginResult {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("user_id")
    private String userId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserId() {
        return userId;
    }
}
