/*
 * Lazily builds one OkHttpClient with a 15-second connect timeout and a 30-second read timeout,
 * then returns that same client on later calls.
 */
package com.melvabex.gsbasecomponent.fresco;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The HTTP client that Fresco fetches network images with, built once.
 */
public class ImageNetworkConfig {
    private static OkHttpClient okHttpClient;

    /**
     * synchronized so two threads calling this first at the same time cannot each build a client.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }
}
