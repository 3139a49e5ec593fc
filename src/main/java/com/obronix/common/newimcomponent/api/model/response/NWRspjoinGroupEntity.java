package com.obronix.common.newimcomponent.api.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to JoinGroup; E is the type of the extra the server passes back.
 */
public class NWRspjoinGroupEntity<E> {
    @SerializedName("extra")
    public E extra;
}
