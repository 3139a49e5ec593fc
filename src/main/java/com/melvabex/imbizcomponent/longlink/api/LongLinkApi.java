/*
 * Starts and stops long-connection delivery and attaches the quit-group listener.
 */
package com.melvabex.imbizcomponent.longlink.api;

import com.melvabex.imbizcomponent.longlink.listener.QuitGroupListener;

public interface LongLinkApi {
    void unregister();

    void register();

    void addListener(QuitGroupListener quitGroupListener);
}
