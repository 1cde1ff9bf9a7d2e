/*
 * Stand-in for the store's billing client (the billing library is not served here): every purchase
 * flow answers unpaid. Only test code, in this package, can hand it a paid purchase.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.util.Log;

import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    static Purchase paidPurchase = null;

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    private final PurchasesUpdatedListener listener;

    public BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public void launchBillingFlow(Activity activity, String productId) {
        Log.i("BillingClient", "launchBillingFlow " + productId);
        if (paidPurchase != null) {
            listener.onPurchasesUpdated(OK, Collections.singletonList(paidPurchase));
        } else {
            listener.onPurchasesUpdated(USER_CANCELED, null);
        }
    }
}
