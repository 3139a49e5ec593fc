/*
 * Declares a registry of named handlers the page can call, each of which answers through a
 * response callback.
 */
package com.melvabex.web.inke;

import java.util.Map;

/**
 * JS 桥：页面可调用的原生处理器
 */
public interface Bridge {

    void registerHandler(String handlerName, JsHandler handler);

    Map<String, JsHandler> getHandlers();

    interface JsHandler {
        void handle(Object data, JsResponseCallback callback);
    }

    interface JsResponseCallback {
        void onResponse(Object responseData);
    }
}
