package com.obronix.common.newimcomponent.api.model.request;

/**
 * Asks for a page of the group's members; cursor is empty for the first page, then the one the
 * previous page returned.
 */
public class NWGetGroupMemberListRequest {
    public long groupId;
    public String cursor;
    public Object extra;
}
