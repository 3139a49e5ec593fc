/*
 * Process-wide connection settings, held in static volatile fields so that a value set on one
 * thread is seen by readers on any other. Every setter simply replaces its field, and the defaults
 * apply until one runs.
 */
package com.wellara.conn;

import com.wellara.conn.core.address.ConnectInfo;

/**
 * 长连接的全局配置
 */
public final class ConnConfig {

    private static volatile ConnectInfo defaultConnectInfo = new ConnectInfo("127.0.0.1", 0);
    private static volatile String authInfo;
    /**
     * The provider is asked on each call to getMessageParams, so the text is produced afresh every
     * time.
     */
    private static volatile MessageParamsProvider messageParamsProvider;
    private static volatile int version = 1;
    private static volatile int connectTimeoutMillis = 15000;
    /**
     * Both intervals below are in milliseconds and default to 10 s.
     */
    private static volatile long heartbeatIntervalMillis = 10000;
    private static volatile long requestTimeoutMillis = 10000;

    private ConnConfig() {
    }

    /**
     * 登录时随消息带上的参数(JSON 文本)
     */
    public interface MessageParamsProvider {
        String get();
    }

    public static ConnectInfo getDefaultConnectInfo() {
        return defaultConnectInfo;
    }

    public static void setDefaultConnectInfo(ConnectInfo connectInfo) {
        defaultConnectInfo = connectInfo;
    }

    /**
     * @return 认证用的 token，没有时为 null
     */
    public static String getAuthInfo() {
        return authInfo;
    }

    public static void setAuthInfo(String token) {
        authInfo = token;
    }

    public static void setMessageParamsProvider(MessageParamsProvider provider) {
        messageParamsProvider = provider;
    }

    public static String getMessageParams() {
        // The provider is read once into a local, so a concurrent set to null between the check
        // and the call can't cause a NullPointerException.
        MessageParamsProvider provider = messageParamsProvider;
        return provider == null ? null : provider.get();
    }

    /**
     * @return 协议版本
     */
    public static int getVersion() {
        return version;
    }

    public static int getConnectTimeoutMillis() {
        return connectTimeoutMillis;
    }

    /**
     * @return 同一个超时，单位秒(至少 1 秒)
     */
    public static int getConnectTimeout() {
        // Rounds down to whole seconds but never goes below 1: 15000 ms gives 15, 2500 gives 2 and
        // 500 gives 1.
        return Math.max(1, connectTimeoutMillis / 1000);
    }

    public static void setConnectTimeoutMillis(int millis) {
        connectTimeoutMillis = millis;
    }

    public static long getHeartbeatIntervalMillis() {
        return heartbeatIntervalMillis;
    }

    public static void setHeartbeatIntervalMillis(long millis) {
        heartbeatIntervalMillis = millis;
    }

    public static long getRequestTimeoutMillis() {
        return requestTimeoutMillis;
    }

    public static void setRequestTimeoutMillis(long millis) {
        requestTimeoutMillis = millis;
    }
}
