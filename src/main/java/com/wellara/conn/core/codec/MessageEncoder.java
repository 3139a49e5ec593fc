/*
 * Outbound encoder that writes a ConnMessage as one length-prefixed, big-endian frame, in the
 * layout documented on the class; MessageDecoder reads the same layout.
 */
package com.wellara.conn.core.codec;

import com.wellara.conn.core.ConnMessage;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.nio.charset.StandardCharsets;

/**
 * 消息的线上格式(大端)：
 * int 长度(其后的字节数) | byte kind | short businessId | short command | int timestamp |
 * long sequence | long uid | byte flags | byte priority | byte version |
 * short meta 长度 | meta(UTF-8) | 消息体(负载，可能已加密)
 */
public class MessageEncoder extends MessageToByteEncoder<ConnMessage> {

    /**
     * 28 bytes in total: kind, businessId, command, timestamp, sequence, uid, flags, priority and
     * version.
     */
    static final int HEADER_LENGTH = 1 + 2 + 2 + 4 + 8 + 8 + 1 + 1 + 1;
    static final int MAX_FRAME_LENGTH = 1024 * 1024;

    @Override
    protected void encode(ChannelHandlerContext ctx, ConnMessage m, ByteBuf out) {
        final byte[] meta = (m.meta == null ? "" : m.meta).getBytes(StandardCharsets.UTF_8);
        // A body set by EncryptHandler takes precedence; otherwise the payload's UTF-8 bytes are
        // written.
        final byte[] body = m.body != null ? m.body
                : (m.payload == null ? "" : m.payload).getBytes(StandardCharsets.UTF_8);
        // The prefix does not count itself: meta "{}" and a 5-byte body give 28 + 2 + 2 + 5 = 37,
        // so 41 bytes go on the wire.
        out.writeInt(HEADER_LENGTH + 2 + meta.length + body.length);
        out.writeByte(m.kind);
        // businessId and command must be set; a null uid is written as 0.
        out.writeShort(m.businessId.intValue());
        out.writeShort(m.command.intValue());
        out.writeInt(m.timestamp);
        out.writeLong(m.sequence);
        out.writeLong(m.uid == null ? 0 : m.uid.longValue());
        out.writeByte(m.flags);
        out.writeByte(m.priority);
        out.writeByte(m.version);
        out.writeShort(meta.length);
        out.writeBytes(meta);
        out.writeBytes(body);
    }
}
