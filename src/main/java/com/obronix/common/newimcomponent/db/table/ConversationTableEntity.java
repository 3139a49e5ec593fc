package com.obronix.common.newimcomponent.db.table;

import android.content.ContentValues;

import com.google.gson.JsonElement;
import com.obronix.common.newimcomponent.ImSessionManager;
import com.obronix.common.newimcomponent.api.model.NWConversationEntity;
import com.obronix.common.newimcomponent.message.codec.MessageJsonParser;
import com.obronix.common.newimcomponent.util.GsonHolder;

/**
 * A row of the conversation table: one conversation of the logged-in user and its JSON.
 */
public class ConversationTableEntity {
    public static final String TABLE = "conversation";

    public long ownerId;
    public int conversationType;
    public long targetId;
    public long versionId;
    public long updateTime;
    public String originDataString;

    /**
     * A conversation as the server sends it.
     */
    public static ConversationTableEntity fromJson(JsonElement json) {
        return fromEntity(GsonHolder.getGson().fromJson(json, NWConversationEntity.class), json.toString());
    }

    public static ConversationTableEntity fromConversationItem(NWConversationEntity conversation) {
        return fromEntity(conversation, MessageJsonParser.getInstance().toJson(conversation));
    }

    private static ConversationTableEntity fromEntity(NWConversationEntity conversation, String json) {
        ConversationTableEntity row = new ConversationTableEntity();
        row.ownerId = ImSessionManager.getInstance().getUserId();
        row.conversationType = conversation.conversationType;
        row.targetId = conversation.targetId;
        row.versionId = conversation.versionId;
        row.updateTime = conversation.updateTime;
        row.originDataString = json;
        return row;
    }

    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("owner_id", ownerId);
        values.put("conversation_type", conversationType);
        values.put("target_id", targetId);
        values.put("version_id", versionId);
        values.put("update_time", updateTime);
        values.put("data", originDataString);
        return values;
    }
}
