package com.obronix.common.newimcomponent.api.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * A group as the server returns it after creating it; E is the type of its extra.
 */
public class NWGroupInfoEntity<E> {
    @SerializedName("group_id")
    public long groupId;
    @SerializedName("group_name")
    public String groupName;
    @SerializedName("portrait")
    public String portrait;
    @SerializedName("owner")
    public long owner;
    @SerializedName("extra")
    public E extra;
}
