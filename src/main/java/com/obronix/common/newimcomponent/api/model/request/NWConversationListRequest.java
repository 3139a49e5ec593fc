package com.obronix.common.newimcomponent.api.model.request;

/**
 * The ConversationList request carries only the pass-through extra.
 */
public class NWConversationListRequest {
    public Object extra;
}
