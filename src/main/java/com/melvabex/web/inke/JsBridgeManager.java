/*
 * Through one shared instance, copies every handler registered with BridgeManager's delegate onto
 * a page's bridge client.
 */
package com.melvabex.web.inke;

import java.util.Map;

/**
 * 把 BridgeManager 上注册的处理器交给页面的 WVJB 客户端
 */
public class JsBridgeManager {
    private static final JsBridgeManager instance = new JsBridgeManager();

    public static JsBridgeManager getInstance() {
        return instance;
    }

    public void register(WebViewBridge client) {
        for (Map.Entry<String, Bridge.JsHandler> entry : BridgeManager.getInstance().getDelegate().getHandlers().entrySet()) {
            // Only handlers present at this call are passed on, because the method reference binds
            // each handler now.
            client.registerHandler(entry.getKey(), entry.getValue()::handle);
        }
    }
}
