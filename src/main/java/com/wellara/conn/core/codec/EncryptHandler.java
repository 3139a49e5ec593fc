/*
 * Outbound step that puts each message's payload into body, encrypted with the session key when
 * one exists. The Crypto callback returns null before the handshake has agreed a key, so the
 * handshake request goes out in plain text without the ENCRYPTED flag. Once a key exists, each
 * later message is encrypted and flagged.
 */
package com.wellara.conn.core.codec;

import com.wellara.conn.connection.Connection;
import com.wellara.conn.core.ConnMessage;
import com.wellara.conn.core.protocol.MessageFlags;
import com.wellara.conn.core.util.ConnLog;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

/**
 * 用握手协商的密钥加密外发消息的负载；还没有密钥(握手消息本身)时明文发送。
 */
public class EncryptHandler extends ChannelOutboundHandlerAdapter {
    private static final String TAG = "EncryptHandler";

    /**
     * Encrypts or decrypts; returns null while no key has been agreed.
     */
    public interface Crypto {
        /**
         * HandshakeManager.encrypt and HandshakeManager.decrypt fit this signature and return null
         * until their cipher is set.
         */
        byte[] apply(byte[] data) throws GeneralSecurityException;
    }

    private final Connection connection;
    private final Crypto crypto;

    public EncryptHandler(Connection connection, Crypto crypto) {
        this.connection = connection;
        this.crypto = crypto;
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        if (msg instanceof ConnMessage) {
            final ConnMessage m = (ConnMessage) msg;
            // A null payload is sent as an empty body, and any body set earlier is replaced.
            final byte[] plain = (m.payload == null ? "" : m.payload).getBytes(StandardCharsets.UTF_8);
            final byte[] encrypted;
            try {
                encrypted = crypto.apply(plain);
            } catch (GeneralSecurityException e) {
                ConnLog.e(TAG, "encrypt failed", e);
                // Failing the promise tells the writer the send did not happen; the message is not
                // passed on, and the connection reconnects.
                promise.setFailure(e);
                connection.reconnect("encrypt failed");
                return;
            }
            if (encrypted != null) {
                m.body = encrypted;
                m.flags |= MessageFlags.ENCRYPTED;
            } else {
                m.body = plain;
            }
        }
        ctx.write(msg, promise);
    }
}
