package com.obronix.common.newimcomponent.db.table;

import android.content.ContentValues;

import com.google.gson.JsonElement;
import com.obronix.common.newimcomponent.ImSessionManager;
import com.obronix.common.newimcomponent.api.model.NWChatMessageEntity;
import com.obronix.common.newimcomponent.util.GsonHolder;

/**
 * A row of the message table: the keys of one message of the logged-in user and its JSON.
 * Messages not yet on the server have messageId "0" and are told apart by sequenceId.
 */
public class ChatMsgTableEntity {
    public static final String TABLE = "chat_message";

    public long ownerId;
    public int conversationType;
    public long targetId;
    public String messageId;
    public long sequenceId;
    public long versionId;
    public long createTime;
    public int status;
    public String originDataString;

    /**
     * A message as the server sends it.
     */
    public static ChatMsgTableEntity fromJson(JsonElement json) {
        return fromEntity(GsonHolder.getGson().fromJson(json, NWChatMessageEntity.class), json.toString());
    }

    public static ChatMsgTableEntity fromEntity(NWChatMessageEntity<?> message, String json) {
        ChatMsgTableEntity row = new ChatMsgTableEntity();
        row.ownerId = ImSessionManager.getInstance().getUserId();
        row.conversationType = message.conversationType;
        row.targetId = message.targetId;
        row.messageId = String.valueOf(message.messageId);
        row.sequenceId = message.sequenceId;
        row.versionId = message.versionId;
        row.createTime = message.createTime;
        row.status = message.status;
        row.originDataString = json;
        return row;
    }

    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("owner_id", ownerId);
        values.put("conversation_type", conversationType);
        values.put("target_id", targetId);
        values.put("message_id", messageId);
        values.put("sequence_id", sequenceId);
        values.put("version_id", versionId);
        values.put("create_time", createTime);
        values.put("status", status);
        values.put("data", originDataString);
        return values;
    }
}
