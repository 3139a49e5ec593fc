/*
 * Declares two selectable service-info endpoints, one per environment, as annotated fields inside
 * a nested module class.
 */
package com.melvabex.gsusercomponent.view.setting;

import com.xiaomai.environmentswitcher.annotation.Environment;
import com.xiaomai.environmentswitcher.annotation.Module;

public class SettingEnvironmentConfig {

    // Service info endpoints selectable by the environment switcher.
    @Module
    private class EnvironmentUrls {
        /**
         * This is the only entry flagged isRelease, and its URL is the same as
         * AppConfig.SERVICE_INFO_URL.
         */
        @Environment(alias = "正式", isRelease = true, url = "https://api.appserver.example/api/v1/base/serviceinfo/info")
        private String releaseServiceInfoUrl;

        @Environment(alias = "测试", url = "http://testapi.appserver.example/api/v1/base/serviceinfo/info")
        private String testServiceInfoUrl;
    }
}
