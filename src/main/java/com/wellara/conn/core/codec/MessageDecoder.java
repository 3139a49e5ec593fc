/*
 * Inbound frame decoder. It cuts the byte stream into frames by their 4-byte length prefix, reads
 * the fixed 28-byte header into a new ConnMessage, and copies the rest (meta length, meta and
 * payload) into body for BodyDecodeHandler to split.
 */
package com.wellara.conn.core.codec;

import com.wellara.conn.core.ConnMessage;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.uint.UInt64;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

/**
 * 按长度切帧并读出消息头；meta 和负载留在 body 里，由 BodyDecodeHandler 拆开。
 */
public class MessageDecoder extends LengthFieldBasedFrameDecoder {

    public MessageDecoder() {
        // The length field sits at offset 0, is 4 bytes long and counts only the bytes after it,
        // so no adjustment is needed; the 4 prefix bytes are stripped. Netty rejects frames longer
        // than 1 MiB.
        super(MessageEncoder.MAX_FRAME_LENGTH, 0, 4, 0, 4);
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        final ByteBuf frame = (ByteBuf) super.decode(ctx, in);
        if (frame == null) {
            return null;
        }
        try {
            final ConnMessage m = new ConnMessage();
            m.kind = frame.readByte();
            m.businessId = UInt16.valueOf(frame.readUnsignedShort());
            m.command = UInt16.valueOf(frame.readUnsignedShort());
            m.timestamp = frame.readInt();
            m.sequence = frame.readLong();
            m.uid = UInt64.valueOf(frame.readLong());
            m.flags = frame.readByte();
            m.priority = frame.readByte();
            m.version = frame.readByte();
            m.body = new byte[frame.readableBytes()];
            frame.readBytes(m.body);
            return m;
        } finally {
            // The frame returned by super.decode is a retained buffer owned here; finally releases
            // it even when a read overruns a short frame.
            frame.release();
        }
    }
}
