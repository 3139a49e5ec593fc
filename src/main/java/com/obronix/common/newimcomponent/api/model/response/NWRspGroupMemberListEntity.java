package com.obronix.common.newimcomponent.api.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a group's members; E is the type of the extra, M that of a member. cursor asks for
 * the next page and is empty after the last one.
 */
public class NWRspGroupMemberListEntity<E, M> {
    @SerializedName("members")
    public List<M> members;
    @SerializedName("cursor")
    public String cursor;
    @SerializedName("extra")
    public E extra;
}
