/*
 * Builds a JSON event from category, action, label and the SDK's current user id, logs it first,
 * and sends it to tracking through SohaSDK.request with a null callback, so nothing handles the
 * answer.
 */
package com.tormerex.sdk.tracking;

import com.tormerex.sdk.SohaSDK;
import com.tormerex.sdk.utils.SdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {

    /**
     * Posts the event to the SDK server in the background; nothing waits for the answer.
     */
    public static void track(String category, String action, String label) {
        SdkLogger.log("track " + category + " " + action + " " + label);
        JSONObject json = new JSONObject();
        try {
            json.put("category", category);
            json.put("action", action);
            json.put("label", label);
            // A JSONException only skips the remaining fields; the partly built event is still
            // sent.
            json.put("user_id", SohaSDK.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SohaSDK.request("tracking", json, Object.class, null);
    }
}
