/*
 * Read-only holder whose field names match the answer's JSON keys; error_code is a primitive int,
 * so it reads 0 when never set.
 */
package com.tormerex.sdk.payment.model;

/**
 * The answer of pay/create; data is the transaction id.
 */
public class ResponseCreatepayment {
    private String status;
    private String data;
    private int error_code;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }

    public int getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }
}
