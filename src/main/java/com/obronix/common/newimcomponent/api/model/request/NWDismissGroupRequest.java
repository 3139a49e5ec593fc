package com.obronix.common.newimcomponent.api.model.request;

/**
 * Names the group for DismissGroup.
 */
public class NWDismissGroupRequest {
    public long groupId;
    public Object extra;
}
