package com.tormerex.sdk;

/**
 * What the SDK tells the game at the end of a login or a payment.
 */
public interface SohaCallback<T> {
    void onSuccess(T result);

    void onError();

    void onCancel();
}
