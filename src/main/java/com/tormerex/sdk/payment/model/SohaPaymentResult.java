/*
 * Carries one order id, fixed at construction and never changed.
 */
package com.tormerex.sdk.payment.model;

public class SohaPaymentResult {
    private String orderId;

    public SohaPaymentResult(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
