/*
 * Gson-mapped page of messages: raw JSON elements under msgs, plus the has_more flag.
 */
package com.obronix.common.newimcomponent.domain.entity;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageListResponse {
    @SerializedName("msgs")
    public List<JsonElement> msgs;
    @SerializedName("has_more")
    public boolean hasMore;
}
