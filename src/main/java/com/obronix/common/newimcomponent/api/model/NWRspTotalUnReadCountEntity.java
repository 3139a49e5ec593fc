package com.obronix.common.newimcomponent.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The unread message count over all conversations; E is the type of the extra passed back.
 */
public class NWRspTotalUnReadCountEntity<E> {
    @SerializedName("unread_count")
    public int unreadCount;
    @SerializedName("extra")
    public E extra;
}
