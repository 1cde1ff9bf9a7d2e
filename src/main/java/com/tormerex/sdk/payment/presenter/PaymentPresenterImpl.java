/*
 * Runs a two-step purchase against the payment backend. startCreatePayment RSA-encrypts the order
 * and posts it to create a transaction. confirmPurchase later sends that transaction id with the
 * store purchase's receipt so the server can confirm it. transactionId is the state that links the
 * two steps. A view must be attached before startCreatePayment, because startPayment uses it at
 * once. Tracking events are JSON, Base64-encoded and sent through EventTracker.
 */
package com.tormerex.sdk.payment.presenter;

import android.app.Activity;
import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.tormerex.sdk.R;
import com.tormerex.sdk.CallbackRegistry;
import com.tormerex.sdk.SohaCallback;
import com.tormerex.sdk.SohaSDK;
import com.tormerex.sdk.base.AppContextHolder;
import com.tormerex.sdk.base.BaseResponse;
import com.tormerex.sdk.network.RetrofitService;
import com.tormerex.sdk.payment.model.ResponseConfirmPayment;
import com.tormerex.sdk.payment.model.ResponseCreatepayment;
import com.tormerex.sdk.payment.model.SohaPaymentResult;
import com.tormerex.sdk.tracking.EventTracker;
import com.tormerex.sdk.utils.MessageUtils;
import com.tormerex.sdk.utils.RsaUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentPresenterImpl implements PaymentContract.PaymentPresenter {
    private PaymentContract.PaymentView view;
    /**
     * These calls are kept so that reset can cancel a create or confirm request that is still in
     * flight.
     */
    private Call<BaseResponse> createCall, confirmCall;

    /**
     * Set from the create response's data on success and read by confirmPurchase; it stays null
     * until a create succeeds.
     */
    private String transactionId;

    /**
     * If the original purchase JSON fails to parse, item_id stays an empty string and the success
     * event is still sent; receipt and message are always sent empty.
     */
    private void reportPurchaseSuccess(String transId, String originalJson) {
        String itemId = "";
        try {
            JSONObject json = new JSONObject(originalJson);
            itemId = json.optString("productId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("trans_id", transId);
            json.put("item_id", itemId);
            json.put("status", "success");
            json.put("receipt", "");
            json.put("message", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPayFinish(json.toString());
    }

    /**
     * Base64.DEFAULT inserts line breaks, for example every 76 output characters on long receipts,
     * so they are stripped to give a single-line value.
     */
    private String encodeReceipt(String receipt, String signature) {
        JSONObject json = new JSONObject();
        try {
            json.put("order_data", receipt);
            json.put("signature", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String output = Base64.encodeToString(json.toString().getBytes(), Base64.DEFAULT);
        return output.replaceAll("\n", "");
    }

    private void startPayment(final JSONObject data) {
        view.setLoading(true);
        // The whole order JSON is encrypted with the SDK public key and sent as the single
        // signed_request form field.
        String encrypt = RsaUtils.encrypt(data.toString(), SohaSDK.PUBLIC_KEY);
        createCall = RetrofitService.create(PaymentService.class).createPayment(encrypt);
        createCall.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                view.setLoading(false);
                BaseResponse baseResponse = response.body();
                // Retrofit leaves the body null on non-2xx responses, so those also end up with
                // the generic error.
                if (baseResponse == null) {
                    MessageUtils.showDefaultError(view.getContext());
                    return;
                }
                ResponseCreatepayment responseCreatepayment = baseResponse.decodeResponse(ResponseCreatepayment.class);
                if (responseCreatepayment == null) {
                    MessageUtils.showDefaultError(view.getContext());
                    return;
                }
                // On success the returned data becomes the transaction id, an iap_start event
                // records it with order_info as item_id, and order_info is handed to the view.
                if (responseCreatepayment.getStatus().equalsIgnoreCase("success")) {
                    transactionId = responseCreatepayment.getData();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("trans_id", transactionId);
                        json.put("item_id", data.optString("order_info"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    trackIapStart(json.toString());
                    view.setOrderInfo(data.optString("order_info"));
                } else {
                    // Error code 1002 goes to the view's own error display; any other failure code
                    // only shows a message.
                    if (responseCreatepayment.getError_code() == 1002) {
                        view.showError(responseCreatepayment.getMessage());
                    } else {
                        MessageUtils.showMessage(view.getContext(), responseCreatepayment.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Network failures only clear the loading state and show no message; the null
                // check skips even that if reset has already detached the view.
                if (view != null) {
                    view.setLoading(false);
                }
            }
        });
    }

    /**
     * Cancelled Retrofit calls are delivered to onFailure, and the view null checks there turn
     * them into no-ops once the view is cleared.
     */
    @Override
    public void reset() {
        if (createCall != null) {
            createCall.cancel();
        }
        if (confirmCall != null) {
            confirmCall.cancel();
        }
        view = null;
    }

    @Override
    public void attach(PaymentContract.PaymentView view) {
        this.view = view;
    }

    @Override
    public void trackPayFinish(String data) {
        // Unlike encodeReceipt, this keeps any line breaks that Base64.DEFAULT adds.
        EventTracker.track("sdk", "pay_finish", Base64.encodeToString(data.getBytes(), Base64.DEFAULT));
    }

    @Override
    public void startCreatePayment(JSONObject productItem) {
        startPayment(productItem);
    }

    /**
     * Mutates the caller's serverData in place; if no create has succeeded, transactionId is null
     * and org.json's put with a null value drops the trans_id key.
     */
    @Override
    public void confirmPurchase(JSONObject serverData, Purchase purchase) {
        try {
            serverData.put("platform", "android");
            serverData.put("trans_id", transactionId);
            serverData.put("receipt", encodeReceipt(purchase.getOriginalJson(), purchase.getSignature()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String encrypt = RsaUtils.encrypt(serverData.toString(), SohaSDK.PUBLIC_KEY);
        confirmCall = RetrofitService.create(PaymentService.class).confirmPayment(encrypt);
        confirmCall.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Returns silently if reset already detached the view.
                if (view == null) {
                    return;
                }
                BaseResponse baseResponse = response.body();
                if (baseResponse == null) {
                    MessageUtils.showDefaultError(view.getContext());
                    return;
                }
                ResponseConfirmPayment confirmPayment = baseResponse.decodeResponse(ResponseConfirmPayment.class);
                if (confirmPayment == null) {
                    MessageUtils.showDefaultError(view.getContext());
                    return;
                }
                // The view's context must be an Activity, or the casts on both branches throw
                // ClassCastException.
                if (confirmPayment.getStatus().equalsIgnoreCase("success")) {
                    String orderId = confirmPayment.getOrder_id();
                    reportPurchaseSuccess(transactionId, purchase.getOriginalJson());
                    ((Activity) view.getContext()).finish();
                    SohaCallback sohaCallback = CallbackRegistry.getPaymentCallback();
                    if (sohaCallback != null) {
                        sohaCallback.onSuccess(new SohaPaymentResult(orderId));
                    }
                    // The toast uses the application context because the activity was just
                    // finished; the text is still read from the view's context.
                    MessageUtils.showMessage(AppContextHolder.getAppContext(), view.getContext().getString(R.string.soha_fragment_payment_success));
                } else {
                    // On failure a pay_finish event with status fail and the server message is
                    // sent, the message is shown, the activity is closed and onError is called
                    // with no details.
                    JSONObject json = new JSONObject();

                    try {
                        json.put("status", "fail");
                        json.put("message", confirmPayment.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    trackPayFinish(json.toString());
                    MessageUtils.showMessage(view.getContext(), confirmPayment.getMessage());
                    ((Activity) view.getContext()).finish();
                    SohaCallback sohaCallback = CallbackRegistry.getPaymentCallback();
                    if (sohaCallback != null) {
                        sohaCallback.onError();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Transport failures show the generic error but leave the activity open and do not
                // notify the payment callback.
                if (view != null) {
                    MessageUtils.showDefaultError(view.getContext());
                }
            }
        });
    }

    @Override
    public void trackIapEnd(String data) {
        EventTracker.track("sdk", "iap_end", Base64.encodeToString(data.getBytes(), Base64.DEFAULT));
    }

    /**
     * Only the create success path calls this, so each iap_start carries the trans_id just
     * returned by the server.
     */
    private void trackIapStart(String data) {
        EventTracker.track("sdk", "iap_start", Base64.encodeToString(data.getBytes(), Base64.DEFAULT));
    }
}
