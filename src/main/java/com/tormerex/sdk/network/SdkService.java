package com.tormerex.sdk.network;

import com.tormerex.sdk.base.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The SDK server's other endpoints; like PaymentService, each takes one RSA-encrypted JSON field.
 */
public interface SdkService {
    @FormUrlEncoded
    @POST("api/POST/{path}")
    Call<BaseResponse> post(@Path(value = "path", encoded = true) String path, @Field("signed_request") String signedRequest);
}
