/*
 * Fixed service settings: a service name, numeric app and platform ids, production and QA pairs of
 * API base URL and service-info URL, and key names for chat parameters.
 */
package com.melvabex.gsbasecomponent;

public class ServiceConstants {

    public static final String SERVICE_NAME = "socialgame";

    public static final int APP_ID = 200000;
    public static final int PLATFORM_ID = 200041;

    /**
     * Each service-info URL is its environment's base URL plus the same fixed path, so a base URL
     * and its info URL must change together.
     */
    public static final String SERVICE_INFO_URL = "https://api.prod-service.example/api/v2/base/serviceinfo/info";

    public static final String QA_SERVICE_INFO_URL = "https://api.qa-service.example/api/v2/base/serviceinfo/info";

    public static final String API_BASE_URL = "https://api.prod-service.example";

    public static final String QA_API_BASE_URL = "https://api.qa-service.example";

    /**
     * Key names under which chat settings are stored or read, such as the target URL and the
     * conversation type.
     */
    public static final class ChatParams {
        public static final String CHAT_PARAMS = "chat_params";
        public static final String URL = "url";
        public static final String CONVERSATION_TYPE = "conversationType";
    }
}
