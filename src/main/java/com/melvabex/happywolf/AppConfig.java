/*
 * Holds fixed app constants: identity, version, channel, platform, app id and server address.
 */
package com.melvabex.happywolf;

public final class AppConfig {

    public static final boolean IS_DEBUG = false;

    public static final String PACKAGE_NAME = "com.example.detective";

    public static final String APP_DISPLAY_NAME = "探案大师";

    public static final String API_CHANNEL = "apiPublic";

    public static final int BUILD_NUMBER = 308400;

    public static final String VERSION_NAME = "3.0.84";

    /**
     * Evaluates to "CM3.0.84_Android". As a constant expression it is inlined into every class
     * that reads it, like the other fields here, so those classes must be rebuilt when a value
     * changes.
     */
    public static final String VERSION_LABEL = "CM" + VERSION_NAME + "_Android";

    public static final int PLATFORM_TYPE = 1;

    /**
    *  app的服务器地址
    */
    public static final String SERVICE_INFO_URL = "https://api.appserver.example/api/v1/base/serviceinfo/info";
    public static final int APP_ID = 200041;
}
