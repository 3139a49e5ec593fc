/*
 * Debug-only assertion helpers. Each require, ensure or check throws AssertionError when its
 * condition fails, and warnIfTrue logs a warning instead. This happens only while ENABLED is true;
 * otherwise every call returns with no effect. The message is formatted only on failure.
 */
package com.melvabex.gsbasecomponent.storage;

import android.util.Log;

import com.quavatro.ingkee.base.utils.AppContextHolder;

public class Contracts {
    /**
     * Read once when the class loads, so a later change of the debug flag is not seen.
     */
    public static final boolean ENABLED = AppContextHolder.isDebug();

    private Contracts() {
        // disable construction
    }

    public static void require(boolean pres, String fmt, Object... args) {
        if (ENABLED && !pres) throw new AssertionError(String.format(fmt, args));
    }

    public static void ensure(boolean post, String fmt, Object... args) {
        if (ENABLED && !post) throw new AssertionError(String.format(fmt, args));
    }

    public static void check(boolean cond, String fmt, Object... args) {
        if (ENABLED && !cond) throw new AssertionError(String.format(fmt, args));
    }

    public static void warnIfTrue(boolean cond, String fmt, Object... args) {
        if (ENABLED && cond) {
            Log.w("VALIDATE-CONTRACT", String.format(fmt, args));
        }
    }

    public static void require(boolean pres) {
        if (ENABLED && !pres) throw new AssertionError();
    }

    public static void ensure(boolean post) {
        if (ENABLED && !post) throw new AssertionError();
    }

    public static void check(boolean cond) {
        if (ENABLED && !cond) throw new AssertionError();
    }

    /**
     * Returns the argument so the check can be used inline. When checks are disabled, a null
     * passes straight through.
     */
    public static <T> T requireNonNull(T reference) {
        require(reference != null);

        return reference;
    }
}
