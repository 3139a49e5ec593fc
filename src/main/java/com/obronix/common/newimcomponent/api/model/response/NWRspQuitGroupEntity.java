package com.obronix.common.newimcomponent.api.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to QuitGroup; E is the type of the extra the server passes back.
 */
public class NWRspQuitGroupEntity<E> {
    @SerializedName("extra")
    public E extra;
}
