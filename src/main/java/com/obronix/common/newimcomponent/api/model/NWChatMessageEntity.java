package com.obronix.common.newimcomponent.api.model;

import com.google.gson.annotations.SerializedName;
import com.obronix.common.newimcomponent.message.codec.MessageJsonParser;
import com.obronix.common.newimcomponent.net.model.BaseMessageContent;

/**
 * A chat message as the server sends it and as it is stored locally (the stored row keeps this
 * JSON). U is the type the sender's user info is read into. content is parsed into the class that
 * MessageTypeRegistry holds for the message's type.
 */
public class NWChatMessageEntity<U> {
    @SerializedName("msg_id")
    public long messageId;
    /** Client id of a sent message (its send time), kept by the server. */
    @SerializedName("seq_id")
    public long sequenceId;
    @SerializedName("version_id")
    public long versionId;
    /** 1 text, 2 image, others registered by the app */
    @SerializedName("type")
    public int contentType;
    /** 1 private, 2 group */
    @SerializedName("conversation_type")
    public int conversationType;
    /** The peer's uid in a private conversation, the group id in a group one. */
    @SerializedName("target_id")
    public long targetId;
    @SerializedName("owner_id")
    public long ownerId;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("update_time")
    public long updateTime;
    /** 0 sent, 1 sending, 2 failed */
    @SerializedName("status")
    public int status;
    @SerializedName("is_sender")
    public boolean isSender;
    @SerializedName("is_local")
    public boolean isLocal;
    @SerializedName("content")
    public BaseMessageContent content;
    @SerializedName("user_info")
    public U userInfo;
    @SerializedName("extra")
    public Object extra;

    /**
     * @return null when the JSON holds no message
     */
    public static <T extends NWChatMessageEntity<?>> T fromJson(String json, Class<T> clazz) {
        return MessageJsonParser.getInstance().fromJsonWithTypes(json, clazz, clazz, "type");
    }
}
