/*
 * Immutable success flag of one handshake, passed on as a user event.
 */
package com.wellara.conn.core.handler.handshake;

/**
 * 握手结果，作为用户事件分发
 */
public class HandshakeResult {
    public final boolean success;

    public HandshakeResult(boolean success) {
        this.success = success;
    }
}
