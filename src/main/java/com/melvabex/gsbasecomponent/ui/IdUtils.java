package com.melvabex.gsbasecomponent.ui;

import java.util.UUID;

public final class IdUtils {

    private IdUtils() {
    }

    /** A new id, unique on this device: 32 hex digits. */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
