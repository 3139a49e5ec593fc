/*
 * Describes one business send for ConnClient: the command, the JSON body, an optional callback and
 * whether failures are retried. It is built through a Builder in which callback defaults to null
 * and retryable to false. Only attempts is mutable: ConnClient.send increments it on each try and
 * compares it with its limit, so the request object carries its count across retries.
 */
package com.wellara.conn.send.request;

import com.wellara.conn.core.uint.UInt16;

import org.json.JSONObject;

/**
 * 一次发送：命令字、内容、回调；retryable 的请求失败后会再试几次。
 */
public final class SendRequest {
    public final UInt16 command;
    public final JSONObject data;
    public final SendCallback callback;
    public final boolean retryable;
    /** 已尝试的次数 */
    public int attempts;

    /**
     * Copies the builder's values at build time; builder calls made afterwards do not reach this
     * request.
     */
    private SendRequest(Builder builder) {
        command = builder.command;
        data = builder.data;
        callback = builder.callback;
        retryable = builder.retryable;
    }

    public static Builder of(UInt16 command, JSONObject data) {
        return new Builder(command, data);
    }

    public static final class Builder {
        private final UInt16 command;
        private final JSONObject data;
        private SendCallback callback;
        private boolean retryable;

        private Builder(UInt16 command, JSONObject data) {
            this.command = command;
            this.data = data;
        }

        public Builder callback(SendCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder retryable(boolean retryable) {
            this.retryable = retryable;
            return this;
        }

        public SendRequest build() {
            return new SendRequest(this);
        }
    }
}
