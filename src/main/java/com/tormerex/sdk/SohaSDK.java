/*
 * Keeps one process-wide SDK object holding the activity passed to init and the signed-in user's
 * result. Login and pay register their callback in CallbackRegistry and open SohaActivity;
 * finishLogin completes a sign-in from the server's answer, and logout clears the result and tells
 * the logout callback. Server calls go through request, which encrypts a JSON body with
 * PUBLIC_KEY, sends it with Retrofit and posts the decoded answer to the main thread. init comes
 * first, since it sets the app context and the logout callback.
 */
package com.tormerex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tormerex.sdk.base.AppContextHolder;
import com.tormerex.sdk.base.BaseResponse;
import com.tormerex.sdk.init.model.InitModel;
import com.tormerex.sdk.init.model.ResponseInit;
import com.tormerex.sdk.login.model.SohaLoginResult;
import com.tormerex.sdk.network.RetrofitService;
import com.tormerex.sdk.network.SdkService;
import com.tormerex.sdk.tracking.AppLifecycleTracker;
import com.tormerex.sdk.utils.DialogUtils;
import com.tormerex.sdk.utils.MessageUtils;
import com.tormerex.sdk.utils.PreferenceStore;
import com.tormerex.sdk.utils.RsaUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The game's entry to the sign-in and pay SDK: init, login, logout, pay and role mapping.
 */
public class SohaSDK {
    /**
     * The SDK server's public key; every signed_request is encrypted with it.
     */
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCU+1bLfPmcY7qrF/dTbAtuJlv4R/FVc1WEH9HKU0jQjX/n/db9vz/x0i3te/bKLNEcwUhBu+PWPnOt/qVURG9BUT6RsCRFUn0CyGiUKoy45o9K/mJAHmbrNtrUB6ckrYLF75Y50nUNsBVHUDw8yQymmiOBT1gc/KM5s1xTz44LMwIDAQAB";

    private static SohaSDK instance;
    /**
     * Static, so the lifecycle tracker starts only once per process even when init runs again.
     */
    private static boolean lifecycleTracked = false;
    private Activity activity;
    /**
     * Null until finishLogin succeeds and again after logout; getUserId reads it.
     */
    private SohaLoginResult loginResult;

    /**
     * Gets a decoded answer of the SDK server on the UI thread, null when there is none.
     */
    public interface Answer<T> {
        void onAnswer(T answer);
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized SohaSDK getInstance() {
        if (instance == null) {
            instance = new SohaSDK();
        }
        return instance;
    }

    public void init(final Activity activity, LogoutCallback logoutCallback) {
        this.activity = activity;
        AppContextHolder.setAppContext(activity.getApplicationContext());
        CallbackRegistry.setLogoutCallback(logoutCallback);
        if (!lifecycleTracked) {
            lifecycleTracked = true;
            AppLifecycleTracker.trackAppLifecycle();
        }
        // The client name comes from a stored InitModel; with none stored, an empty name is sent.
        InitModel initModel = PreferenceStore.getObject(activity, "PREF_INIT_MODEL", InitModel.class);
        request("init", json("client_name", initModel == null ? "" : initModel.getClientName(),
                "version", DialogUtils.getVersionName(activity), "platform", "android"),
                ResponseInit.class, new Answer<ResponseInit>() {
                    @Override
                    public void onAnswer(ResponseInit answer) {
                        // Only a decoded answer that has data is stored, so a failed init keeps
                        // the earlier stored data.
                        if (answer != null && answer.getData() != null) {
                            PreferenceStore.putObject(AppContextHolder.getAppContext(), "PREF_RESPONSE_INIT_DATA", answer.getData());
                        }
                    }
                });
    }

    public void login(Activity activity, LoginCallback callback) {
        CallbackRegistry.setLoginCallback(callback);
        // Login opens the screen with no extras, whereas pay adds BUNDLE_EXTRA_DATA 2.
        activity.startActivity(new Intent(activity, SohaActivity.class));
    }

    public void logout(Activity activity) {
        // Cleared before the callback runs, so the callback already sees no signed-in user.
        loginResult = null;
        LogoutCallback callback = CallbackRegistry.getLogoutCallback();
        if (callback != null) {
            callback.onLogout();
        }
    }

    public void pay(Activity activity, PaymentCallback callback) {
        CallbackRegistry.setPaymentCallback(callback);
        activity.startActivity(new Intent(activity, SohaActivity.class).putExtra("BUNDLE_EXTRA_DATA", 2));
    }

    public void mapUserGame(Activity activity, String areaId, String roleId, String roleName, String roleLevel) {
        // Sent with no listener, so the answer is ignored; without a signed-in user the user_id is
        // empty.
        request("user/map", json("user_id", getUserId(), "area_id", areaId, "role_id", roleId,
                "role_name", roleName, "role_level", roleLevel), Object.class, null);
    }

    /**
     * Signs the user in from a sign-in answer, closes the SDK screen and tells the login callback;
     * a refusal shows the server's message. True when signed in.
     */
    public boolean finishLogin(Activity activity, JsonObject answer) {
        if (answer == null) {
            MessageUtils.showDefaultError(activity);
            return false;
        }
        // Any status other than "success" shows the server's message, or an empty one when the
        // answer has none.
        if (!answer.has("status") || !"success".equals(answer.get("status").getAsString())) {
            MessageUtils.showMessage(activity, answer.has("message") ? answer.get("message").getAsString() : "");
            return false;
        }
        loginResult = new Gson().fromJson(answer.get("data"), SohaLoginResult.class);
        // The SDK screen is closed before the login callback runs.
        activity.finish();
        SohaCallback callback = CallbackRegistry.getLoginCallback();
        if (callback != null) {
            callback.onSuccess(loginResult);
        }
        return true;
    }

    public Activity getActivity() {
        return activity;
    }

    public SohaLoginResult getLoginResult() {
        return loginResult;
    }

    public String getUserId() {
        return loginResult == null ? "" : loginResult.getUserId();
    }

    /**
     * A JSON object of the given keys and values.
     */
    public static JSONObject json(String... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            // The i + 1 bound skips an unpaired trailing key, so ("a", "1", "b") gives {"a":"1"}.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                json.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Sends the data, RSA-encrypted, to api/POST/path and hands the decoded answer to the listener.
     */
    public static <T> void request(String path, JSONObject data, final Class<T> type, final Answer<T> answer) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Encryption runs on the caller's thread before the call is enqueued.
        String signedRequest = RsaUtils.encrypt(data.toString(), PUBLIC_KEY);
        RetrofitService.create(SdkService.class).post(path, signedRequest).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // A response without a body, a body that cannot be decoded and a network failure
                // all reach the listener as null.
                deliver(response.body() == null ? null : response.body().decodeResponse(type));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                deliver(null);
            }

            private void deliver(final T result) {
                // Without a listener the answer is dropped; otherwise it is posted to the main
                // looper.
                if (answer != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            answer.onAnswer(result);
                        }
                    });
                }
            }
        });
    }
}
