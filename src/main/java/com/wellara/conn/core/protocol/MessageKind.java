/*
 * Byte codes for a message's kind; RequestManager acts only on RESPONSE, the handlers on ACK and
 * PUSH.
 */
package com.wellara.conn.core.protocol;

/**
 * 消息种类：请求、应答(同序号)、推送、推送的确认
 */
public final class MessageKind {
    public static final byte DEFAULT = 0;
    public static final byte RESPONSE = 1;
    public static final byte PUSH = 2;
    public static final byte ACK = 3;

    private MessageKind() {
    }
}
