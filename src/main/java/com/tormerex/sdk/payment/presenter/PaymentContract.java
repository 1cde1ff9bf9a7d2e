/*
 * Declares the view and presenter roles of the payment screen: the view supplies a context and
 * shows order info, errors and loading state, while the presenter creates and confirms purchases
 * and sends tracking events.
 */
package com.tormerex.sdk.payment.presenter;

import com.android.billingclient.api.Purchase;
import com.tormerex.sdk.base.ContextProvider;
import com.tormerex.sdk.base.ValueCallback;

import org.json.JSONObject;

public class PaymentContract {
    public interface PaymentView extends ContextProvider {
        void setOrderInfo(String orderInfo);

        void showError(String errorMessage);

        void setLoading(boolean isLoading);

    }

    public interface PaymentPresenter extends ValueCallback<PaymentView> {

        void startCreatePayment(JSONObject data);

        void trackPayFinish(String data);

        void confirmPurchase(JSONObject data, Purchase purchase);

        void trackIapEnd(String data);

    }
}
