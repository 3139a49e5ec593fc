/*
 * Holds one row of the conversation list as the server sends it. Use fromJson rather than plain
 * field mapping, because only fromJson turns last_msg_content into the content class registered
 * for the row's type.
 */
package com.obronix.common.newimcomponent.api.model;

import com.google.gson.annotations.SerializedName;
import com.obronix.common.newimcomponent.message.codec.MessageJsonParser;
import com.obronix.common.newimcomponent.net.model.BaseMessageContent;

/**
 * A conversation row of the conversation list, with a preview of its last message.
 */
public class NWConversationEntity {
    /**
     * Read from the same conversation_type key that NWChatMessageEntity reads as 1 private, 2
     * group.
     */
    @SerializedName("conversation_type")
    public int conversationType;
    @SerializedName("target_id")
    public long targetId;
    @SerializedName("conversation_name")
    public String conversationName;
    @SerializedName("conversation_portrait")
    public String conversationPortrait;
    @SerializedName("last_msg_content_type")
    public int lastMsgContentType;
    /** parsed into the class registered for lastMsgContentType */
    @SerializedName("last_msg_content")
    public BaseMessageContent lasMsgContent;
    @SerializedName("last_msg_nick_name")
    public String lastMsgNickName;
    @SerializedName("unread_count")
    public int unreadCount;
    @SerializedName("update_time")
    public long updateTime;
    @SerializedName("version_id")
    public long versionId;

    public static <T extends NWConversationEntity> T fromJson(String json, Class<T> clazz) {
        // last_msg_content_type plays the part that "type" plays in NWChatMessageEntity.fromJson:
        // its value chooses lasMsgContent's class. clazz is given in both class slots.
        return MessageJsonParser.getInstance().fromJsonWithTypes(json, clazz, clazz, "last_msg_content_type");
    }
}
