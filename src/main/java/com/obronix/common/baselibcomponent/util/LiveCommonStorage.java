/*
 * Keeps each value in a static volatile field, so a write on one thread is seen by reads on other
 * threads. Until set, numbers read 0 and strings read null.
 */
package com.obronix.common.baselibcomponent.util;

/**
 * The common SDK's values (app key and version, connection session, the logged-in user) for the
 * other modules to read.
 */
public class LiveCommonStorage {
    private static volatile String appKey;
    private static volatile String appCV;
    private static volatile int connectionSession;
    private static volatile long userId;
    private static volatile String userSession;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setAppCV(String cv) {
        appCV = cv;
    }

    public static void setConnectionSession(int session) {
        connectionSession = session;
    }

    public static int getConnectionSession() {
        return connectionSession;
    }

    /**
     * Each setter stands alone. If userId and userSession are written between two reads, reading
     * them in turn can mix values from two logins.
     */
    public static void setUserId(long uid) {
        userId = uid;
    }

    public static long getUserId() {
        return userId;
    }

    public static void setUserSession(String session) {
        userSession = session;
    }

    public static String getUserSession() {
        return userSession;
    }
}
