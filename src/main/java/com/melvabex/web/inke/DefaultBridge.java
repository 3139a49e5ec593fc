/*
 * Stores handlers in a map keyed by name.
 */
package com.melvabex.web.inke;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认的 JS 桥：按名称保存处理器，同名的后注册者覆盖先注册者
 */
public class DefaultBridge implements Bridge {
    private final Map<String, JsHandler> handlers = new HashMap<>();

    @Override
    public void registerHandler(String handlerName, JsHandler handler) {
        handlers.put(handlerName, handler);
    }

    @Override
    public Map<String, JsHandler> getHandlers() {
        // Returns the live map, so changes made through it change the registered handlers.
        return handlers;
    }
}
