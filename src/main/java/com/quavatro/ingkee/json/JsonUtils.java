package com.quavatro.ingkee.json;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * The object's fields as JSON text; null gives "null".
     */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
