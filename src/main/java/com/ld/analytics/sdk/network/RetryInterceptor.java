/*
 * OkHttp interceptor that retries only on IOException. A reply with an HTTP error status is
 * returned at once, without a retry.
 */
package com.ld.analytics.sdk.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Repeats a request that failed with an I/O error, up to MAX_RETRY more times.
 */
public class RetryInterceptor implements Interceptor {
    private static final int MAX_RETRY = 3;

    @Override
    public Response intercept(Chain chain) throws IOException {
        // retry counts the failures already seen. Attempts 0 to 3 are made, so a request is sent
        // at most four times, and the fourth failure is rethrown.
        for (int retry = 0; ; retry++) {
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                if (retry >= MAX_RETRY) {
                    throw e;
                }
            }
        }
    }
}
