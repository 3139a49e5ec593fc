package com.obronix.common.newimcomponent.api.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to DismissGroup; E is the type of the extra the server passes back.
 */
public class NWRspDismissGroupEntity<E> {
    @SerializedName("extra")
    public E extra;
}
