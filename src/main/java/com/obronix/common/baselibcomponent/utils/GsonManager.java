package com.obronix.common.baselibcomponent.utils;

import com.google.gson.Gson;

/**
 * The shared Gson; it is thread-safe.
 */
public final class GsonManager {

    private static final Gson GSON = new Gson();

    private GsonManager() {
    }

    public static Gson getInstance() {
        return GSON;
    }
}
