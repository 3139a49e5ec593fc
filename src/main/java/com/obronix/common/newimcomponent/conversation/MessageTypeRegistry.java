package com.obronix.common.newimcomponent.conversation;

import com.obronix.common.newimcomponent.net.model.BaseMessageContent;
import com.obronix.common.newimcomponent.net.model.NWImageContent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps a message's content type to the class its content is read into: 1 text and 2 image are
 * built in, the app adds its own types.
 */
public class MessageTypeRegistry {
    private static final MessageTypeRegistry INSTANCE = new MessageTypeRegistry();
    private final Map<Integer, Class<? extends BaseMessageContent>> types = new ConcurrentHashMap<>();

    private MessageTypeRegistry() {
        types.put(1, BaseMessageContent.class);
        types.put(2, NWImageContent.class);
    }

    public static MessageTypeRegistry getInstance() {
        return INSTANCE;
    }

    public void registerType(int type, Class<? extends BaseMessageContent> clazz) {
        types.put(type, clazz);
    }

    /**
     * @return null for a type nobody registered
     */
    public Class<? extends BaseMessageContent> getType(int type) {
        return types.get(type);
    }

    public Map<Integer, Class<? extends BaseMessageContent>> getTypes() {
        return types;
    }
}
