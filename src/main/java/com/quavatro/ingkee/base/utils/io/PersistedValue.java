/*
 * Backs Storage.StringEntry with shared preferences. of returns an entry bound to one key, and its
 * get, set and clear all go to the same private preferences file through AppContextHolder's
 * context.
 */
package com.quavatro.ingkee.base.utils.io;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatro.ingkee.base.utils.AppContextHolder;
import com.quavatro.ingkee.base.utils.storage.Storage;

/**
 * String entries kept in the app's shared preferences file "persisted_values".
 */
public final class PersistedValue {

    private PersistedValue() {
    }

    public static Storage.StringEntry of(final String key, final String defaultValue) {
        return new Storage.StringEntry() {
            @Override
            public String get() {
                // The default comes back whenever the key is absent, including after clear.
                return prefs().getString(key, defaultValue);
            }

            @Override
            public void set(String value) {
                // apply writes to disk in the background; a get that follows already sees the new
                // value.
                prefs().edit().putString(key, value).apply();
            }

            @Override
            public void clear() {
                prefs().edit().remove(key).apply();
            }
        };
    }

    private static SharedPreferences prefs() {
        // Looked up on each call, so an entry created before setAppContext works once the context
        // is set.
        return AppContextHolder.getAppContext().getSharedPreferences("persisted_values", Context.MODE_PRIVATE);
    }
}
