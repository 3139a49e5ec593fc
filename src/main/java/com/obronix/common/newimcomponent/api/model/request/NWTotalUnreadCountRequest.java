package com.obronix.common.newimcomponent.api.model.request;

/**
 * The TotalUnreadCount request carries only the pass-through extra.
 */
public class NWTotalUnreadCountRequest {
    public Object extra;
}
