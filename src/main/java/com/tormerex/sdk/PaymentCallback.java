/*
 * Payment callback whose success result is a SohaPaymentResult.
 */
package com.tormerex.sdk;

import com.tormerex.sdk.payment.model.SohaPaymentResult;

public interface PaymentCallback extends SohaCallback<SohaPaymentResult> {
}
