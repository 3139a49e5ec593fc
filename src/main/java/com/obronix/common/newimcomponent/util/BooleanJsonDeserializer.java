/*
 * Reads loosely typed booleans. JSON true or false is kept, a number is true when its int value is
 * positive, and a string is true only for "true" in any case. Objects and arrays give false.
 */
package com.obronix.common.newimcomponent.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

public class BooleanJsonDeserializer implements JsonDeserializer<Boolean> {
    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (!json.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive jsonPrimitive = json.getAsJsonPrimitive();
        if (jsonPrimitive.isBoolean()) {
            return jsonPrimitive.getAsBoolean();
        }
        if (jsonPrimitive.isNumber()) {
            // getAsInt truncates, so 0.9 and -1 both give false, while 1.9 gives true.
            return jsonPrimitive.getAsInt() > 0;
        }
        if (jsonPrimitive.isString()) {
            return "true".equalsIgnoreCase(jsonPrimitive.getAsString());
        }
        return false;
    }
}
