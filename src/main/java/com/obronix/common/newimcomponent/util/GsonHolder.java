/*
 * Lazily builds one shared Gson that parses both Boolean and boolean values through
 * BooleanJsonDeserializer.
 */
package com.obronix.common.newimcomponent.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHolder {
    /**
     * volatile lets the unlocked null check see only a fully built instance.
     */
    private static volatile Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonHolder.class) {
                if (gson == null) {
                    BooleanJsonDeserializer deserializer = new BooleanJsonDeserializer();
                    gson = new GsonBuilder()
                            .registerTypeAdapter(Boolean.class, deserializer)
                            .registerTypeAdapter(boolean.class, deserializer)
                            .create();
                }
            }
        }
        return gson;
    }
    
}
