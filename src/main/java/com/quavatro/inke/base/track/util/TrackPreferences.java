/*
 * Small typed preference handles. Each keeps a value in memory and, whenever TrackUploader has a
 * context, also reads and writes the "inke_track" file. The file is looked up on every call, so
 * handles created before init start persisting as soon as a context appears.
 */
package com.quavatro.inke.base.track.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatro.inke.base.track.TrackUploader;

/**
 * Values kept in the "inke_track" preferences of TrackUploader's context; before a context is set
 * they live only in memory.
 */
public class TrackPreferences {

    public static StringPref stringPref(String key, String defaultValue) {
        return new StringPref(key, defaultValue);
    }

    public static LongPref longPref(String key, long defaultValue) {
        return new LongPref(key, defaultValue);
    }

    private static SharedPreferences preferences() {
        Context context = TrackUploader.getContext();
        // This is null until TrackUploader.setContext has run.
        return context == null ? null : context.getSharedPreferences("inke_track", Context.MODE_PRIVATE);
    }

    public static class StringPref {
        private final String key;
        private String value;

        StringPref(String key, String defaultValue) {
            this.key = key;
            this.value = defaultValue;
        }

        public String get() {
            SharedPreferences prefs = preferences();
            // The in-memory value is the fallback, so a value set before the context existed is
            // still returned while the file lacks the key.
            return prefs == null ? value : prefs.getString(key, value);
        }

        public void set(String newValue) {
            // Memory is updated first so that get works without a context; apply writes the file
            // asynchronously.
            value = newValue;
            SharedPreferences prefs = preferences();
            if (prefs != null) {
                prefs.edit().putString(key, newValue).apply();
            }
        }
    }

    public static class LongPref {
        private final String key;
        private long value;

        LongPref(String key, long defaultValue) {
            this.key = key;
            this.value = defaultValue;
        }

        public long get() {
            SharedPreferences prefs = preferences();
            return prefs == null ? value : prefs.getLong(key, value);
        }

        public void set(long newValue) {
            value = newValue;
            SharedPreferences prefs = preferences();
            if (prefs != null) {
                prefs.edit().putLong(key, newValue).apply();
            }
        }
    }
}
