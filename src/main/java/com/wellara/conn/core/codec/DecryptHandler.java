/*
 * Inbound step that turns the payload bytes into the payload string, decrypting them first when
 * the ENCRYPTED flag is set. If decryption fails, or no session key exists yet, the message is
 * dropped and the connection is asked to reconnect.
 */
package com.wellara.conn.core.codec;

import com.wellara.conn.connection.Connection;
import com.wellara.conn.core.ConnMessage;
import com.wellara.conn.core.protocol.MessageFlags;
import com.wellara.conn.core.util.ConnLog;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

/**
 * 解密收到的负载并转成文本；解不开说明两端密钥不一致，丢弃消息并重连。
 */
public class DecryptHandler extends ChannelInboundHandlerAdapter {
    private static final String TAG = "DecryptHandler";
    private final Connection connection;
    private final EncryptHandler.Crypto crypto;

    public DecryptHandler(Connection connection, EncryptHandler.Crypto crypto) {
        this.connection = connection;
        this.crypto = crypto;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (msg instanceof ConnMessage) {
            final ConnMessage m = (ConnMessage) msg;
            byte[] plain = m.body;
            // A body without the flag is taken as plain UTF-8 text, as it is.
            if (m.hasFlag(MessageFlags.ENCRYPTED)) {
                try {
                    plain = crypto.apply(m.body);
                } catch (GeneralSecurityException e) {
                    ConnLog.e(TAG, "decrypt failed", e);
                    // Setting null here sends a failure down the same path as a missing key, which
                    // Crypto signals by returning null: the message is dropped and the connection
                    // reconnects.
                    plain = null;
                }
                if (plain == null) {
                    connection.reconnect("decrypt failed");
                    return;
                }
            }
            // Only payload is set; body keeps the bytes as they were received.
            m.payload = new String(plain, StandardCharsets.UTF_8);
        }
        ctx.fireChannelRead(msg);
    }
}
