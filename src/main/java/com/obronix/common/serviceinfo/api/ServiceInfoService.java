package com.obronix.common.serviceinfo.api;

/**
 * The service-info table: the URL of each backend call, by key, fetched from the server and kept
 * up to date.
 */
public interface ServiceInfoService {

    /**
     * Returns "" when the table has no URL for the key.
     */
    String getUrl(String key);

    /**
     * Stores the app key, the service-info URLs and hosts of both environments and the
     * environment flag (2 = test, else public), then refreshes the table now and every 10
     * minutes.
     */
    void init(String appKey, String publicUrl, String testUrl, String publicHost, String testHost, int first);
}
