package com.obronix.common.newconnection.api.entity;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * One pushed message: its type and body.
 */
public class MsgItemResEntity {
    @SerializedName("tp")
    public String tp;
    @SerializedName("bd")
    public JsonObject bd;
}
