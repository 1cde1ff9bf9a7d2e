/*
 * Builds a new OkHttpClient on each call, with 15-second connect and read timeouts. It has one
 * application interceptor that debug-logs the request URL, prefixed by the given name, and then
 * passes the request on unchanged.
 */
package com.tormerex.sdk.network;

import com.tormerex.sdk.utils.SdkLogger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpClientFactory {

    /**
     * A client whose requests are logged under the given name.
     */
    public static OkHttpClient createClient(final String name) {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The name is joined to the URL with no separator, so callers add their
                        // own.
                        SdkLogger.debug(name + chain.request().url());
                        return chain.proceed(chain.request());
                    }
                })
                .build();
    }
}
