/*
 * Hands out one LongLinkDispatcher created when the class loads, so every caller shares its
 * listener map and connection callback.
 */
package com.melvabex.imbizcomponent.longlink.provider;

import com.melvabex.imbizcomponent.longlink.api.LongLinkApi;
import com.melvabex.imbizcomponent.longlink.impl.LongLinkDispatcher;

public class ImServiceProvider {

    private static LongLinkApi instance = new LongLinkDispatcher();

    public static LongLinkApi getInstance() {
        return instance;

    }
}
