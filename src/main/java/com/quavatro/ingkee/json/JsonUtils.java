package com.quavatro.ingkee.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * The object's fields as JSON text; null gives "null".
     */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** A JSON array read as a list of the given type. */
    public static <T> List<T> parseList(String json, Class<T> type) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }
}
