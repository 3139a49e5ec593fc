package com.obronix.common.newimcomponent.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to DeleteConversation; E is the type of the extra the server passes back.
 */
public class NWRspDeleteConversationEntity<E> {
    @SerializedName("extra")
    public E extra;
}
