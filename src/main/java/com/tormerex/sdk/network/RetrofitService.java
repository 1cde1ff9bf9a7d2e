/*
 * Lazily builds one shared Retrofit instance on first use, with Gson conversion and a client from
 * HttpClientFactory, and creates service proxies from it.
 */
package com.tormerex.sdk.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitService {
    private static Retrofit retrofit = null;

    public static <T> T create(Class<T> clazz) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.gateway.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(HttpClientFactory.createClient(""))
                    .build();
        }
        // Each call returns a new proxy for the given interface, but the Retrofit instance and its
        // HTTP client are reused.
        return retrofit.create(clazz);
    }
}
