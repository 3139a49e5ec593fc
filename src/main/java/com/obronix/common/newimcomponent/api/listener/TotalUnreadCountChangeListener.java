package com.obronix.common.newimcomponent.api.listener;

/**
 * Hears the unread message count over all conversations whenever it is fetched anew.
 */
public interface TotalUnreadCountChangeListener {
    void onTotalUnreadCountChange(int count);
}
