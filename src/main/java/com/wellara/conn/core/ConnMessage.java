/*
 * Mutable holder for one long-connection message: the fixed header fields, the plain-text meta and
 * payload strings, and the raw wire body. Pipeline handlers fill and rewrite these fields in place
 * as a message is decoded, decrypted, encrypted or encoded.
 */
package com.wellara.conn.core;

import com.wellara.conn.core.protocol.MessageFlags;
import com.wellara.conn.core.protocol.MessageKind;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.uint.UInt64;

/**
 * 一条长连接消息。线上格式见 MessageEncoder。
 */
public class ConnMessage {
    public static final byte DEFAULT_PRIORITY = 0;

    public byte kind;
    public UInt16 businessId;
    public UInt16 command;
    public int timestamp;
    public long sequence;
    public UInt64 uid;
    public byte flags;
    public byte priority;
    public byte version;
    /** JSON 文本，明文传输 */
    public String meta;
    /** JSON 文本 */
    public String payload;
    /** 线上的消息体：解码前是 meta 加负载，加密后是密文 */
    public byte[] body;

    /**
     * Bit test: flags 0x03 checked against flag 0x02 gives 0x02, so the result is true.
     */
    public boolean hasFlag(byte flag) {
        return (flags & flag) != 0;
    }

    /**
     * @return 确认这条消息已收到的 ACK
     */
    public ConnMessage toAck() {
        // Copies businessId, command, timestamp, sequence, uid, priority and version from the
        // received message. Flags start from DEFAULT, so RELIABLE and ENCRYPTED are not carried
        // over, and body stays null for the outbound pipeline to fill.
        ConnMessage ack = new ConnMessage();
        ack.kind = MessageKind.ACK;
        ack.businessId = businessId;
        ack.command = command;
        ack.timestamp = timestamp;
        ack.sequence = sequence;
        ack.uid = uid;
        ack.flags = MessageFlags.DEFAULT;
        ack.priority = priority;
        ack.version = version;
        ack.meta = "{}";
        ack.payload = "";
        return ack;
    }

    @Override
    public String toString() {
        return "ConnMessage{kind=" + kind + ", command=" + command + ", sequence=" + sequence
                + ", flags=" + flags + ", meta=" + meta + ", payload=" + payload + "}";
    }
}
