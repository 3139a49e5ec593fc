/*
 * Assertion helpers gated by the compile-time DEBUG constant. While DEBUG is false, every check
 * here does nothing and requireNonNull returns its argument unchanged, null included.
 */
package com.obronix.common.serviceinfo;

public class Asserts {
    public final static boolean DEBUG = false;

    private Asserts() {}

    public static <T> T requireNonNull(T e) {
        assertTrue(e != null);
        return e;
    }

    public static void assertTrue(boolean expr){
        if (DEBUG) {
            // Even with DEBUG on, a Java assert only fires when assertions are enabled for the
            // runtime.
            assert (expr);
        }
    }

    public static void assertFalse(boolean expr){
        assertTrue(!expr);
    }

    /**
     * Unlike assertTrue, this throws IllegalStateException directly when DEBUG is on, whatever the
     * runtime's assertion setting.
     */
    public static void assertState(boolean state) {
        if (!DEBUG) {
            return;
        }

        if (!state) {
            throw new IllegalStateException();
        }
    }

    public static void logVerbose(boolean enable, String format, Object... args) {
    }

    public static void logDebug(boolean enable, String format, Object... args) {
    }

    public static void logInfo(boolean enable, String format, Object... args) {
    }

    public static void logWarn(boolean enable, String format, Object... args) {
    }
}
