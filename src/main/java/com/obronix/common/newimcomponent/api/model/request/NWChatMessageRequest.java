package com.obronix.common.newimcomponent.api.model.request;

/**
 * Names the conversation whose messages are loaded.
 */
public class NWChatMessageRequest {
    public long targetId;
    /** 1 private, 2 group */
    public int conversationType;
    public Object extra;
}
