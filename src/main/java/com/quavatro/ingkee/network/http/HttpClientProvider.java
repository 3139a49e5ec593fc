package com.quavatro.ingkee.network.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client of the app; callers that need other settings derive theirs from it with
 * newBuilder, which shares its connection pool and threads.
 */
public final class HttpClientProvider {

    private static volatile OkHttpClient client;

    private HttpClientProvider() {
    }

    public static OkHttpClient getOkHttpClient() {
        if (client == null) {
            synchronized (HttpClientProvider.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }
}
