/*
 * Converts IM data between raw JSON (Gson elements or strings), database row entities and the
 * NWChatMessageEntity/NWConversationEntity models, and builds outgoing messages owned by the
 * current session user. The list converters share one pattern: null or empty input yields a new
 * empty ArrayList. The string-parsing converters drop entries whose parse returns null, while the
 * row builders keep one output per input. The three message factories read the user from
 * ImSessionManager and the conversation's latest version id from ChatDbManager, then fill a fresh
 * instance of the requested class through its no-arg constructor. The sorting helpers order lists
 * in place by createTime.
 */
package com.obronix.common.newimcomponent.message.codec;

import com.google.gson.JsonElement;
import com.obronix.common.newimcomponent.ImSessionManager;
import com.obronix.common.newimcomponent.api.model.NWChatMessageEntity;
import com.obronix.common.newimcomponent.api.model.NWConversationEntity;
import com.obronix.common.newimcomponent.db.ChatDbManager;
import com.obronix.common.newimcomponent.db.table.ChatMsgTableEntity;
import com.obronix.common.newimcomponent.db.table.ConversationTableEntity;
import com.obronix.common.newimcomponent.conversation.MessageTypeRegistry;
import com.obronix.common.newimcomponent.net.model.BaseMessageContent;
import com.obronix.common.newimcomponent.net.model.NWImageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class MessageEntityUtils {

    /**
     * Rebuilds message models from stored rows by parsing only each row's originDataString into
     * clazz, so the row's other columns play no part; survivors keep their input order.
     */
    public static <T extends NWChatMessageEntity<?>> List<T> fromChatMsgTables(List<ChatMsgTableEntity> tables, Class<T> clazz) {
        if (tables == null || tables.isEmpty()) return new ArrayList<>();
        List<T> entities = new ArrayList<>(tables.size());
        for (int i = 0; i < tables.size(); i++) {
            T entity = NWChatMessageEntity.fromJson(tables.get(i).originDataString, clazz);
            if (entity != null) {
                entities.add(entity);
            }
        }
        return entities;
    }

    /**
     * Same as fromChatMsgTables, but for JSON strings already in hand; e.g. three strings, one of
     * them unparsable, give a two-element list.
     */
    public static <T extends NWChatMessageEntity<?>> List<T> fromJsonStrings(List<String> jsonStrings, Class<T> clazz) {
        if (jsonStrings == null || jsonStrings.isEmpty()) return new ArrayList<>();
        List<T> entities = new ArrayList<>(jsonStrings.size());
        for (int i = 0; i < jsonStrings.size(); i++) {
            T entity = NWChatMessageEntity.fromJson(jsonStrings.get(i), clazz);
            if (entity != null) {
                entities.add(entity);
            }
        }
        return entities;
    }

    /**
     * Conversation counterpart of fromJsonStrings, calling NWConversationEntity.fromJson for each
     * string.
     */
    public static <T extends NWConversationEntity> List<T> fromConversationJsons(List<String> jsonStrings, Class<T> clazz) {
        if (jsonStrings == null || jsonStrings.isEmpty()) return new ArrayList<>();
        List<T> entities = new ArrayList<>(jsonStrings.size());
        for (int i = 0; i < jsonStrings.size(); i++) {
            T entity = NWConversationEntity.fromJson(jsonStrings.get(i), clazz);
            if (entity != null) {
                entities.add(entity);
            }
        }
        return entities;
    }

    /**
     * Turns server conversation JSON into rows one for one: whatever
     * ConversationTableEntity.fromJson returns, null included, is added, so the output size always
     * equals the input size.
     */
    public static List<ConversationTableEntity> toConversationTables(List<JsonElement> jsonElements) {
        if (jsonElements == null || jsonElements.isEmpty()) return new ArrayList<>();
        List<ConversationTableEntity> entities = new ArrayList<>(jsonElements.size());
        for (int i = 0; i < jsonElements.size(); i++) {
            ConversationTableEntity entity = ConversationTableEntity.fromJson(jsonElements.get(i));
            entities.add(entity);
        }
        return entities;
    }

    /**
     * Maps models back to rows through fromConversationItem, one row per entity, in the same
     * order.
     */
    public static <T extends NWConversationEntity> List<ConversationTableEntity> fromConversationEntities(List<T> entities) {
        if (entities == null || entities.isEmpty()) return new ArrayList<>();
        List<ConversationTableEntity> tables = new ArrayList<>(entities.size());
        for (int i = 0; i < entities.size(); i++) {
            tables.add(ConversationTableEntity.fromConversationItem(entities.get(i)));
        }
        return tables;
    }

    /**
     * Sorts in place, oldest createTime first; Collections.sort is stable, so messages sharing a
     * createTime keep their prior relative order.
     */
    public static <T extends NWChatMessageEntity<?>> void sortByCreateTime(List<T> messageEntities) {
        //消息排序
        Collections.sort(messageEntities, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                // The long difference is reduced to its sign because the comparator must return an
                // int. Example: 1000 vs 2500 gives r = -1500, so the result is -1 and the 1000
                // message comes first.
                long r = (o1.createTime - o2.createTime);
                if (r > 0) {
                    return 1;
                } else if (r < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Same ascending, stable, in-place ordering as sortByCreateTime, applied to database rows.
     */
    public static void sortChatMsgByCreateTime(List<ChatMsgTableEntity> chatMsgEntities) {
        //消息排序
        Collections.sort(chatMsgEntities, new Comparator<ChatMsgTableEntity>() {
            @Override
            public int compare(ChatMsgTableEntity o1, ChatMsgTableEntity o2) {
                long r = (o1.createTime - o2.createTime);
                if (r > 0) {
                    return 1;
                } else if (r < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Builds message rows from server JSON one for one, like toConversationTables, with no null
     * filtering.
     */
    public static List<ChatMsgTableEntity> toChatMsgTables(List<JsonElement> jsonElements) {
        if (jsonElements == null || jsonElements.isEmpty()) return new ArrayList<>();
        List<ChatMsgTableEntity> entities = new ArrayList<>(jsonElements.size());
        for (int i = 0; i < jsonElements.size(); i++) {
            ChatMsgTableEntity entity = ChatMsgTableEntity.fromJson(jsonElements.get(i));
            entities.add(entity);
        }
        return entities;
    }


    /**
     * Joins the two ids with an underscore, e.g. targetId 42 and type 1 give "42_1"; numbers never
     * print an underscore, so distinct pairs give distinct keys.
     */
    public static String conversationKey(long targetId, int conversationType) {
        return targetId + "_" + conversationType;
    }

    /**
     * Compares a raw org.json object with a conversation; a null object never matches.
     */
    public static boolean matchesConversation(long targetId, int conversationType, JSONObject jsonObject) {
        if (jsonObject == null) return false;
        // optLong and optInt yield 0 for a missing key, so an object lacking both keys matches
        // targetId 0 with conversationType 0.
        long targetId2 = jsonObject.optLong("target_id");
        int conversationType2 = jsonObject.optInt("conversation_type");
        return targetId == targetId2 && conversationType == conversationType2;
    }

    /**
     * Builds an outgoing message from a string. messageId stays 0, isSender and isLocal are true,
     * sequenceId carries the caller's clientMessageId, and createTime and updateTime share the
     * same now value. The content object comes from the registry class for contentType, and the
     * session's user data is attached.
     */
    public static <T extends NWChatMessageEntity<?>> T createLocalMessage(Class<T> clazz,
                                                                             String message,
                                                                             int contentType,
                                                                             int conversationType,
                                                                             long targetId,
                                                                             long clientMessageId) {
        long ownerId = ImSessionManager.getInstance().getUserId();
        long now = System.currentTimeMillis();
        // The new message takes the newest versionId stored for this owner and conversation.
        long versionId = ChatDbManager.getInstance().getDatabase().getLatestVersionId(ownerId, targetId, conversationType);
        // When the lookup yields 0, versionId falls back to now, the same value used for
        // createTime and updateTime.
        if (versionId == 0L) {
            versionId = now;
        }
        NWChatMessageEntity entity = null;
        try {
            // Needs an accessible no-arg constructor. If reflection fails, one of the two catches
            // leaves entity null, and null is returned.
            entity = clazz.newInstance();
            entity.contentType = contentType;
            entity.conversationType = conversationType;
            entity.extra = null;
            entity.createTime = now;
            entity.messageId = 0L;
            entity.versionId = versionId;
            entity.isSender = true;
            entity.ownerId = ImSessionManager.getInstance().getUserId();
            entity.sequenceId = clientMessageId;
            // Status 2 is used here and in createImageMessage, while createMessage uses 0.
            entity.status = 2;
            entity.targetId = targetId;
            entity.updateTime = now;
            // If createContentOfType returns null, entity.content stays null and the message
            // string is not stored anywhere.
            BaseMessageContent content = createContentOfType(contentType);
            entity.content = content;
            entity.isLocal = true;
            if (content != null) content.content = message;
            // Unlike createMessage, the sender's user data is copied in from the session.
            entity.userInfo = ImSessionManager.getInstance().getUserData();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return (T) entity;
    }

    /**
     * Instantiates the content class registered for a content type; T is inferred from the
     * assignment target, so the caller's variable type decides the cast.
     */
    private static <T> T createContentOfType(int type) {
        Class<? extends Object> clazz = (Class<? extends Object>)MessageTypeRegistry.getInstance().getType(type);
        if (clazz == null) {
            // Types missing from the registry get a plain BaseMessageContent, so callers still
            // receive a content object.
            clazz = BaseMessageContent.class;
        }
        try {
            return (T)clazz.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        // Reached only when reflection fails; both callers check for null before writing the text.
        return null;
    }

    /**
     * Wraps caller-built content in a new outgoing message. It differs from createLocalMessage in
     * three ways: content is stored as given (contentType does not create it), status starts at 0,
     * and userInfo is left null.
     */
    public static <C extends BaseMessageContent, T extends NWChatMessageEntity<?>> T createMessage(Class<T> clazz,
                                                                                            C content,
                                                                                             int contentType,
                                                                                             int conversationType,
                                                                                             long targetId,
                                                                                             long clientMessageId) {
        long ownerId = ImSessionManager.getInstance().getUserId();
        long now = System.currentTimeMillis();
        long versionId = ChatDbManager.getInstance().getDatabase().getLatestVersionId(ownerId, targetId, conversationType);
        if (versionId == 0L) {
            versionId = now;
        }
        NWChatMessageEntity entity = null;
        try {
            entity = clazz.newInstance();
            entity.contentType = contentType;
            entity.conversationType = conversationType;
            entity.extra = null;
            entity.createTime = now;
            entity.messageId = 0L;
            entity.versionId = versionId;
            entity.isSender = true;
            entity.ownerId = ImSessionManager.getInstance().getUserId();
            entity.sequenceId = clientMessageId;
            entity.status = 0;
            entity.targetId = targetId;
            entity.updateTime = now;
            entity.content = content;
            entity.userInfo = null;
            entity.isLocal = true;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return (T) entity;
    }

    /**
     * Same construction as createLocalMessage, plus the image dimensions.
     */
    public static <T extends NWChatMessageEntity<?>> T createImageMessage(Class<T> clazz,
                                                                          String message,
                                                                          int imageWidth,
                                                                          int imageHeight,
                                                                          int contentType,
                                                                          int conversationType,
                                                                          long targetId,
                                                                          long clientMessageId) {
        long ownerId = ImSessionManager.getInstance().getUserId();
        long now = System.currentTimeMillis();
        long versionId = ChatDbManager.getInstance().getDatabase().getLatestVersionId(ownerId, targetId, conversationType);
        if (versionId == 0L) {
            versionId = now;
        }
        NWChatMessageEntity entity = null;
        try {
            entity = clazz.newInstance();
            entity.contentType = contentType;
            entity.conversationType = conversationType;
            entity.extra = null;
            entity.createTime = now;
            entity.messageId = 0L;
            entity.versionId = versionId;
            entity.isSender = true;
            entity.ownerId = ImSessionManager.getInstance().getUserId();
            entity.sequenceId = clientMessageId;
            entity.status = 2;
            entity.targetId = targetId;
            entity.updateTime = now;
            entity.isLocal = true;
            BaseMessageContent content = createContentOfType(contentType);
            entity.content = content;
            if (content != null) {
                content.content = message;
                // Width and height are stored only when the registry class for contentType is
                // NWImageContent or a subclass. For any other type they are ignored, while the
                // string still lands in content.
                if (content instanceof NWImageContent) {
                    ((NWImageContent) content).width = imageWidth;
                    ((NWImageContent) content).height = imageHeight;
                }
            }
            entity.userInfo = ImSessionManager.getInstance().getUserData();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return (T) entity;
    }
}
