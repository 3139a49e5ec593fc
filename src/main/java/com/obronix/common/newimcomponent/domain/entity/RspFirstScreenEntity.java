package com.obronix.common.newimcomponent.domain.entity;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The newest page of a conversation, each message kept as raw JSON for the table rows.
 */
public class RspFirstScreenEntity {
    @SerializedName("msgs")
    public List<JsonElement> messageList;
    @SerializedName("has_more")
    public boolean hasMore;
}
