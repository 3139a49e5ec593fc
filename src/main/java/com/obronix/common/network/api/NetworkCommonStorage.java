package com.obronix.common.network.api;

/**
 * Values that every request of the network module sends.
 */
public final class NetworkCommonStorage {

    private static volatile String appKey = "";

    private NetworkCommonStorage() {
    }

    public static void setAppKey(String appKey) {
        NetworkCommonStorage.appKey = appKey;
    }

    public static String getAppKey() {
        return appKey;
    }
}
