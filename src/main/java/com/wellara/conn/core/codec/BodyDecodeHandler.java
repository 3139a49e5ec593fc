/*
 * Inbound step that splits each decoded message's body into its plain-text meta and the remaining
 * payload bytes, then drops messages whose meta gid does not match the current connection. Meta
 * travels unencrypted ahead of the payload, so this split has to happen before decryption. Objects
 * that are not messages pass through unchanged.
 */
package com.wellara.conn.core.codec;

import com.wellara.conn.connection.Connection;
import com.wellara.conn.core.ConnMessage;
import com.wellara.conn.core.util.ConnLog;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * 拆出 meta，body 只留下负载；meta 里的 gid 与当前连接不符的消息(上一个会话的)被丢弃。
 */
public class BodyDecodeHandler extends ChannelInboundHandlerAdapter {
    private static final String TAG = "BodyDecodeHandler";
    private final Connection connection;

    public BodyDecodeHandler(Connection connection) {
        this.connection = connection;
    }

    /**
     * Splits m.body (short meta length, meta, payload) into m.meta and the payload bytes.
     */
    public static void decodeBody(ConnMessage m) {
        final ByteBuffer buffer = ByteBuffer.wrap(m.body);
        // ByteBuffer reads big-endian, and the mask makes the length unsigned: bytes 0x80 0x00
        // give 32768, not -32768.
        final int metaLength = buffer.getShort() & 0xFFFF;
        m.meta = new String(m.body, 2, metaLength, StandardCharsets.UTF_8);
        // Body bytes 00 02 '{' '}' 'a' 'b' leave meta "{}" and body "ab". A body shorter than its
        // stated meta length throws.
        m.body = Arrays.copyOfRange(m.body, 2 + metaLength, m.body.length);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (msg instanceof ConnMessage) {
            final ConnMessage m = (ConnMessage) msg;
            decodeBody(m);
            // An empty meta skips the gid check; a meta that is not JSON makes the constructor
            // throw out of channelRead.
            if (!m.meta.isEmpty() && !connection.matchesGid(new JSONObject(m.meta))) {
                ConnLog.w(TAG, "drop message of another session: " + m.meta);
                return;
            }
        }
        ctx.fireChannelRead(msg);
    }
}
