package com.obronix.common.newimcomponent.api.model.request;

/**
 * Names the conversation for MarkConversationRead.
 */
public class NWMarkConversationReadRequest {
    public long targetId;
    /** 1 private, 2 group */
    public int conversationType;
    public Object extra;
}
