package com.obronix.common.newimcomponent.domain.entity;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of conversations, each kept as raw JSON for the table rows.
 */
public class RspConversationListEntity {
    @SerializedName("conversations")
    public List<JsonElement> conversations;
    @SerializedName("has_more")
    public boolean hasMore;
}
