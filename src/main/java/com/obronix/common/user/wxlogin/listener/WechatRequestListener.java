package com.obronix.common.user.wxlogin.listener;

/**
 * Answers of the WeChat web requests, by the request type given when each was made.
 */
public interface WechatRequestListener {
    void onJsonResponse(Object object, int requestType);

    void onRequestFailed(int requestType);

    void onRequestStart(int requestType);
}
