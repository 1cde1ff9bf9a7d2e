/*
 * Read-only holder whose field names match the answer's JSON keys: status, order_id and message.
 */
package com.tormerex.sdk.payment.model;

/**
 * The answer of pay/appstore.
 */
public class ResponseConfirmPayment {
    private String status;
    private String order_id;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getMessage() {
        return message;
    }
}
