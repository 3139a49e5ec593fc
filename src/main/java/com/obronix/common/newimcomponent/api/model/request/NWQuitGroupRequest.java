package com.obronix.common.newimcomponent.api.model.request;

/**
 * Names the group for QuitGroup.
 */
public class NWQuitGroupRequest {
    public long groupId;
    public Object extra;
}
