package com.android.billingclient.api;

/** Test code alone: makes the store stand-in answer with a paid purchase, or unpaid again with null. */
public class PaidStore {
    public static void answer(Purchase purchase) {
        BillingClient.paidPurchase = purchase;
    }
}
