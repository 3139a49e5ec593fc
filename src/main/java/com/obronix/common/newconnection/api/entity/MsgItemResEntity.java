package com.obronix.common.newconnection.api.entity;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * One pushed message: its type and body.
 */
public class MsgItemResEntity {
    @SerializedName("tp")
    public String tp;
    @SerializedName("bd")
    public JSONObject bd;
}
