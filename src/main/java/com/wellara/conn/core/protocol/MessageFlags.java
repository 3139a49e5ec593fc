/*
 * Byte flag values for messages; UniqueMessageHandler tests RELIABLE through hasFlag.
 */
package com.wellara.conn.core.protocol;

/**
 * 消息标志位
 */
public final class MessageFlags {
    public static final byte DEFAULT = 0;
    /** 需要 ACK，未确认时服务端会重发 */
    public static final byte RELIABLE = 1;
    /** 负载已用握手协商的密钥加密 */
    public static final byte ENCRYPTED = 2;

    private MessageFlags() {
    }
}
