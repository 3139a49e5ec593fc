package com.obronix.common.baselibcomponent.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user as a message shows them: uid, nick and portrait.
 */
public class UserInfoEntity {
    @SerializedName("uid")
    public long uid;
    @SerializedName("nick")
    public String nick;
    @SerializedName("portrait")
    public String portrait;
}
