/*
 * Byte status codes for messages; only the default 0 is defined.
 */
package com.wellara.conn.core.protocol;

/**
 * 消息状态
 */
public final class MessageStatus {
    public static final byte DEFAULT = 0;

    private MessageStatus() {
    }
}
