package com.obronix.common.newimcomponent.api.model.request;

import java.util.List;

/**
 * Joins the group, invited by the users in inviter.
 */
public class NWJoinGroupRequest {
    public long groupId;
    public List<Long> inviter;
    public Object extra;
}
