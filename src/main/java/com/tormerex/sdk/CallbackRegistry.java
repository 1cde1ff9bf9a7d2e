/*
 * Keeps process-wide callbacks in static maps. Login and payment callbacks share one map under
 * keys 1 and 2, and the logout callback sits alone in another map under key 3. Each setter
 * replaces the earlier callback. The getters return null when nothing is set or after
 * clearCallbacks.
 */
package com.tormerex.sdk;

import com.tormerex.sdk.login.model.SohaLoginResult;
import com.tormerex.sdk.payment.model.SohaPaymentResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Static holder for the SDK's login, payment and logout callbacks.
 */
public class CallbackRegistry {

    // Login callbacks under key 1, payment callbacks under key 2.
    private static Map<Integer, SohaCallback> loginCallbacks = new HashMap<>();
    private static Map<Integer, LogoutCallback> logoutCallbacks = new HashMap<>();

    public static SohaCallback getLoginCallback() {
        return loginCallbacks.get(1);
    }

    public static void setLogoutCallback(LogoutCallback callback) {
        logoutCallbacks.put(3, callback);
    }

    public static void setLoginCallback(SohaCallback<SohaLoginResult> callback) {
        loginCallbacks.put(1, callback);
    }

    /**
     * This reads the login map, because payment callbacks are stored there under key 2.
     */
    public static SohaCallback getPaymentCallback() {
        return loginCallbacks.get(2);
    }

    public static void setPaymentCallback(SohaCallback<SohaPaymentResult> callback) {
        loginCallbacks.put(2, callback);
    }

    public static LogoutCallback getLogoutCallback() {
        return logoutCallbacks.get(3);
    }

    /**
     * Empties both maps, so every getter returns null until the callbacks are set again.
     */
    public static void clearCallbacks() {
        if (loginCallbacks != null) {
            loginCallbacks.clear();
        }
        if (logoutCallbacks != null) {
            logoutCallbacks.clear();
        }
    }
}
