/*
 * Decodes JSON into a class hierarchy by reading a discriminator field (typeKey) and choosing the
 * class registered for its string value. The Builder fills the parser's typeMap and settings.
 * build() then creates a Gson that routes targetClass through RootDeserializer and, when set,
 * targetType through TypedDeserializer, with a BooleanJsonDeserializer for both boolean forms.
 * TypedDeserializer records an outer object's type string in the parser's shared typeValue, which
 * RootDeserializer uses for nested objects lacking their own typeKey. An unknown type resolves to
 * the default class if one is registered, otherwise to null.
 */
package com.obronix.common.newimcomponent.message.codec;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.obronix.common.newimcomponent.util.BooleanJsonDeserializer;
import com.obronix.common.newimcomponent.util.GsonHolder;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class TypedGsonParser<T> {

    private TypedGsonParser(){}

    public static class Builder<T> {

        /**
         * Created by build(); buildGson reaches it through the owner link, so it is null until
         * build() has run.
         */
        private RootDeserializer rootDeserializer;

        /**
         * Key under which the default class sits in typeMap; this initial name counts as a default
         * only if a type with exactly that name is registered.
         */
        private String defaultTypeKey = "default_type";
        private Class<? extends T> defaultClass;
        /**
         * When non-null, unknown types decode this fixed JSON instead of the incoming object.
         */
        private JSONObject defaultData;
        private TypedGsonParser<T> parser;

        /**
         * The parser exists from the start so every setter writes straight into it; the back link
         * lets it find the root deserializer later.
         */
        public Builder() {
            parser = new TypedGsonParser<>();
            parser.owner = this;
        }

        private boolean hasType(String typeValue) {
            return parser.typeMap.containsKey(typeValue);
        }

        private Builder<T>.RootDeserializer getRootDeserializer() {
            return rootDeserializer;
        }

        private boolean hasDefaultType() {
            return parser.typeMap.containsKey(defaultTypeKey);
        }

        public Builder<T> setTypeKey(String typeKey) {
            parser.typeKey = typeKey;
            return this;
        }

        public Builder<T> registerType(String type, Class<? extends T> clazz) {
            parser.typeMap.put(type, clazz);
            return this;
        }

        /**
         * Also puts the class into typeMap under the given name, so that name resolves as an
         * ordinary known type; a later call changes the default name but leaves the earlier entry
         * in the map.
         */
        public Builder<T> setDefaultType(String type, Class<? extends T> clazz, JSONObject defaultData) {
            this.defaultTypeKey = type;
            this.defaultClass = clazz;
            this.defaultData = defaultData;
            parser.typeMap.put(type, clazz);
            return this;
        }

        public Builder<T> setTargetClass(Class<T> clazz) {
            parser.targetClass = clazz;
            return this;
        }

        public Builder<T> setTargetType(Type type) {
            parser.targetType = type;
            return this;
        }

        public Builder<T> setUseCurrentType(boolean useCurrentType) {
            parser.useCurrentType = useCurrentType;
            return this;
        }

        /**
         * Adapters are fixed here, so targetClass and targetType must be set first. typeMap,
         * typeKey and useCurrentType are read from the parser at decode time, so changes to them
         * after build() still take effect.
         */
        public TypedGsonParser<T> build() {
            rootDeserializer = new RootDeserializer(parser);
            GsonBuilder builder = new GsonBuilder();
            if (parser.targetClass != null) {
                BooleanJsonDeserializer booleanDeserializer = new BooleanJsonDeserializer();
                builder.registerTypeAdapter(Boolean.class, booleanDeserializer)
                        .registerTypeAdapter(boolean.class, booleanDeserializer);
                builder.registerTypeAdapter(parser.targetClass, rootDeserializer);
            } else {
                throw new IllegalStateException("targetClass can not be Null: ");
            }
            if (parser.targetType != null) {
                builder.registerTypeAdapter(parser.targetType, new TypedDeserializer(parser));
            }
            parser.gson = builder.create();
            return parser;
        }

        private class RootDeserializer implements JsonDeserializer<T> {

            private final TypedGsonParser<T> parser;

            private RootDeserializer(TypedGsonParser<T> parser) {
                this.parser = parser;
            }

            @Override
            public T deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
                Gson gson = parser.gson;
                // The cast requires a JSON object; any other JSON shape throws ClassCastException.
                JsonObject obj = (JsonObject)json;
                String typeValue;
                JsonElement typeObject = obj.get(parser.typeKey);
                // With useCurrentType, the value recorded by TypedDeserializer always wins;
                // otherwise the object's own typeKey field comes first. Example: content without a
                // type field inside an outer object typed "3" resolves as "3".
                if (parser.useCurrentType) {
                    typeValue = parser.getTypeValue();
                } else {
                    if (typeObject != null) {
                        typeValue = readTypeValue(typeObject);
                    } else {
                        typeValue = parser.getTypeValue();
                    }
                }
                // An unknown type also covers null (no field and nothing recorded) and "" (a JSON
                // null type field).
                if (!hasType(typeValue)) {
                    // unknown type: fall back to the default type, if one is registered
                    if (!hasDefaultType()) {
                        return null;
                    }
                    Class<? extends T> clazz = parser.typeMap.get(defaultTypeKey);
                    // If the chosen class is exactly the declared type, parser.gson would hand it
                    // straight back to this deserializer, so the shared GsonHolder Gson is used
                    // instead.
                    if (type.equals(clazz)) {
                        gson = GsonHolder.getGson();
                    }
                    T entity;
                    if (defaultData != null) {
                        // defaultData replaces the input entirely, so none of the incoming fields
                        // survive.
                        entity = gson.fromJson(defaultData.toString(), clazz);
                    } else {
                        entity = gson.fromJson(json, clazz);
                    }
                    // The hook receives the original unknown type string, not the default key.
                    onDeserialized(entity, typeValue);
                    return entity;
                }
                Class<? extends T> clazz = parser.typeMap.get(typeValue);
                if (type.equals(clazz)) {
                    gson = GsonHolder.getGson();
                }
                T entity = gson.fromJson(json, clazz);
                onDeserialized(entity, typeValue);
                return entity;
            }
        }

        private class TypedDeserializer implements JsonDeserializer<Object> {

            private final TypedGsonParser parser;

            private TypedDeserializer(TypedGsonParser parser) {
                this.parser = parser;
            }

            @Override
            public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                // Uses the adapter Gson without TypedDeserializer; parsing targetType with
                // parser.gson would call this method again for the same object.
                Gson gson = parser.buildGson();
                JsonObject obj = ((JsonObject)json);
                String typeValue;
                if (obj.has(parser.typeKey)) {
                    JsonElement typeObject = obj.get(parser.typeKey);
                    typeValue = readTypeValue(typeObject);
                    // Recorded so that nested targetClass values decoded below can inherit it. The
                    // value persists after this call and is overwritten only by the next object
                    // carrying typeKey.
                    parser.setTypeValue(typeValue);
                } else {
                    typeValue = null;
                }
                // hasType(null) is false, so an object without the key is decoded only if a
                // default exists; otherwise it becomes null.
                if (hasType(typeValue) || hasDefaultType()) {
                    Object entity = gson.fromJson(json, parser.targetType);
                    onDeserializedGeneric(entity, typeValue);
                    return entity;
                }
                return null;
            }
        }

        /**
         * A JSON null becomes "", which matches a key only if one was registered as empty;
         * primitives become their string form, e.g. 3 becomes "3".
         */
        private String readTypeValue(JsonElement typeElement) {
            String typeValue;
            if (typeElement.isJsonNull()) {
                typeValue = "";
            } else {
                typeValue = typeElement.getAsString();
            }
            return typeValue;
        }

        /**
         * Empty hooks run after each decode with the type string read; a Builder subclass can
         * override them.
         */
        protected void onDeserializedGeneric(Object entity, String typeValue) {
        }

        protected void onDeserialized(T entity, String typeValue) {
        }
    }

    private Type targetType;
    private Builder<T> owner;
    private boolean useCurrentType;
    /**
     * Last type string recorded by TypedDeserializer; it is shared by all decodes on this parser
     * and carries over into later parses.
     */
    private String typeValue;
    private String typeKey;
    private Gson gson;
    private Gson gsonWithAdapters;
    private Class<T> targetClass;

    private HashMap<String, Class<? extends T>> typeMap = new HashMap<>();

    private Builder<T> getOwner() {
        return owner;
    }

    private String getTypeValue () {
        return typeValue;
    }

    /**
     * Lazily creates and caches a Gson holding only the root and boolean adapters; it must run
     * after build(), since the root deserializer is null before then.
     */
    public Gson buildGson() {
        if (gsonWithAdapters == null) {
            BooleanJsonDeserializer booleanDeserializer = new BooleanJsonDeserializer();
            gsonWithAdapters = new GsonBuilder()
                    .registerTypeAdapter(targetClass, getOwner().getRootDeserializer())
                    .registerTypeAdapter(boolean.class, booleanDeserializer)
                    .registerTypeAdapter(Boolean.class, booleanDeserializer)
                    .create();
        }
        return gsonWithAdapters;
    }

    public int typeCount() {
        return typeMap.size();
    }

    private void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    /**
     * Uses the Gson made by build(), so targetClass and targetType values anywhere in the result
     * go through the typed logic.
     */
    public <V> V fromJson(String json, Class<V> targetClass) {
        return gson.fromJson(json, targetClass);
    };

    public <V> V fromJsonType(String json, Type targetType) {
        return gson.fromJson(json, targetType);
    };

    public Gson getGson() {
        return gson;
    }
}
