package com.obronix.common.newimcomponent.api.listener;

/**
 * Receives the result of one request.
 */
public interface CommonListener<T> {
    void onSuccess(T responseEntity);

    void onFailed(int errorCode, String errorMsg);
}
