package com.obronix.common.core.third;

/**
 * @description : serviceInfo三方库统一接口
 */
public interface ServiceInfoInterface {
    /**
     * @param isPublicEnv 1 public, 2 test
     */
    void init(String appKey, String publicUrl, String testUrl, String publicHost, String testHost, int isPublicEnv);

    /**
     * @return the URL listed for the key
     */
    String getUrl(String key);
}
