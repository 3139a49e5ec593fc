package com.obronix.common.newimcomponent.api.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to KickoutGroup; E is the type of the extra the server passes back.
 */
public class NWRspKickoutGroupEntity<E> {
    @SerializedName("extra")
    public E extra;
}
