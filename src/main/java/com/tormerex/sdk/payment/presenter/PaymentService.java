/*
 * Declares the two backend calls, create and confirm, each a form-encoded POST carrying one
 * encrypted payload in signed_request and returning a BaseResponse.
 */
package com.tormerex.sdk.payment.presenter;

import com.tormerex.sdk.base.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PaymentService {
    @FormUrlEncoded
    @POST("api/POST/pay/create")
    Call<BaseResponse> createPayment(@Field("signed_request") String signedRequest);

    @FormUrlEncoded
    @POST("api/POST/pay/appstore")
    Call<BaseResponse> confirmPayment(@Field("signed_request") String signedRequest);
}
