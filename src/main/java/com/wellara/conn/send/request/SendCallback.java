/*
 * Through this, ConnClient reports a send's reply parsed as JSON, or its failure code.
 */
package com.wellara.conn.send.request;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * 发送结果
 */
public interface SendCallback {
    /** @param data 服务端的应答 */
    void onSuccess(JSONObject data);

    /**
     * throwable may be null, so handlers must not depend on it for the cause.
     */
    void onFail(int code, @Nullable Throwable throwable);
}
