package com.obronix.common.newimcomponent.api.listener;

/**
 * Follows one sent message: onSending with the local copy (status 1), then onSuccess with the
 * server's message or onFailed with the local copy (status 2; null when nothing was stored).
 */
public interface SendMsgListener<T> {
    void onSending(T msgEntity);

    void onSuccess(T msgEntity);

    void onFailed(int errorCode, String errorMsg, T msgEntity);
}
