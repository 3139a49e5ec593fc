package com.obronix.common.newconnection.api.entity;

import com.google.gson.annotations.SerializedName;
import com.obronix.common.baselibcomponent.base.BaseDataEntity;

/**
 * An upstream message: where it is broadcast, its type and its body.
 */
public class ConnMessageEntity {
    @SerializedName("b")
    public Broadcast broadcast;
    @SerializedName("tp")
    public String cmd;
    @SerializedName("bd")
    public BaseDataEntity data;

    public ConnMessageEntity(Broadcast broadcast, String cmd, BaseDataEntity data) {
        this.broadcast = broadcast;
        this.cmd = cmd;
        this.data = data;
    }

    /**
     * The channel (a group, a room) or event the message is broadcast to.
     */
    public static class Broadcast {
        @SerializedName("ev")
        public String event;

        public Broadcast(String event) {
            this.event = event;
        }
    }
}
