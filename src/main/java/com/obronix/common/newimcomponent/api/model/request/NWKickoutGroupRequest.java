package com.obronix.common.newimcomponent.api.model.request;

/**
 * Removes one member from the group.
 */
public class NWKickoutGroupRequest {
    public long groupId;
    public long memberId;
    public Object extra;
}
