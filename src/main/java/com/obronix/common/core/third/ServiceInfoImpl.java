/*
 * Forwards service-info setup and URL lookups to the ServiceInfoService registered in
 * ServiceCenter, fetched anew on each call.
 */
package com.obronix.common.core.third;

import com.wellara.core.framework.ServiceCenter;
import com.obronix.common.serviceinfo.api.ServiceInfoService;

/**
 * @description : serviceInfo三方库实现
 */

public class ServiceInfoImpl implements ServiceInfoInterface {
    @Override
    public void init(String appKey, String publicUrl, String testUrl, String publicHost,
                     String testHost, int isPublicEnv) {
        ServiceCenter.getInstance().getService(ServiceInfoService.class).init(appKey, publicUrl, testUrl, publicHost,
                testHost, isPublicEnv);
    }

    @Override
    public String getUrl(String key) {
        // NvwaCommonServiceImpl reads the LONG_CONNECTION_CONFIG address through this after
        // calling init.
        return ServiceCenter.getInstance().getService(ServiceInfoService.class).getUrl(key);
    }
}
