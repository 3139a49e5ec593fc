/*
 * Shares one process-wide parser, created through a Singleton wrapper, that hands plain
 * conversions to the Gson from GsonHolder. It also builds a registry-aware TypedGsonParser for
 * JSON whose message content class depends on a type field.
 */
package com.obronix.common.newimcomponent.message.codec;

import com.google.gson.Gson;
import com.obronix.common.baselibcomponent.util.Singleton;
import com.obronix.common.newimcomponent.conversation.MessageTypeRegistry;
import com.obronix.common.newimcomponent.net.model.BaseMessageContent;
import com.obronix.common.newimcomponent.util.GsonHolder;

import java.util.Map;

public class MessageJsonParser {
    private static Singleton<MessageJsonParser> instance = new Singleton<MessageJsonParser>() {
        @Override
        protected MessageJsonParser create() {
            return new MessageJsonParser();
        }
    };
    public static MessageJsonParser getInstance() {
        return instance.get();
    }

    /**
     * Reused by every plain fromJson and toJson call and exposed through getGson.
     */
    private Gson gson = GsonHolder.getGson();

    public  <T> T fromJson(String jsonString, Class<T> clazz) {
        return gson.fromJson(jsonString, clazz);
    }

    public String toJson(Object entity) {
        return gson.toJson(entity);
    }

    /**
     * Builds a new TypedGsonParser on every call, so current registry entries are always used.
     * Registry keys become strings to match the JSON type field, and listType is registered as the
     * outer type whose type value nested content can inherit.
     */
    public <T> T  fromJsonWithTypes(String jsonString, Class<T> clazz, Class<?> listType, String typeKey) {
        TypedGsonParser.Builder<BaseMessageContent> builder = new TypedGsonParser.Builder<BaseMessageContent>()
                .setTypeKey(typeKey)
                .setTargetClass(BaseMessageContent.class)
                .setTargetType(listType);
        for (Map.Entry entry : MessageTypeRegistry.getInstance().getTypes().entrySet()) {
            builder.registerType(String.valueOf(entry.getKey()), (Class) entry.getValue());
        }
        // unregistered content types fall back to the base content class
        builder.setDefaultType(String.valueOf(1), BaseMessageContent.class, null);
        return (T) builder.build()
                .fromJson(jsonString, clazz);
    }

    public Gson getGson() {
        return gson;
    }
}
