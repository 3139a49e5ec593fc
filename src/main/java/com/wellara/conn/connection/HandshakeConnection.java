/*
 * Adds an encrypted handshake and login stage to the base connection. It inserts reliable-message,
 * encryption, body-decode, decryption and duplicate-filter handlers into the base pipeline. Both
 * tracker handlers share the one MessageTracker, and both cipher handlers delegate to the
 * HandshakeManager. Startup runs as a chain: channel active starts the handshake, a successful
 * HandshakeResult user event starts heartbeat login, and a successful LoginResult is logged.
 */
package com.wellara.conn.connection;

import com.wellara.conn.core.codec.BodyDecodeHandler;
import com.wellara.conn.core.codec.DecryptHandler;
import com.wellara.conn.core.codec.EncryptHandler;
import com.wellara.conn.core.handler.handshake.HandshakeManager;
import com.wellara.conn.core.handler.handshake.HandshakeResult;
import com.wellara.conn.core.handler.heartbeat.LoginResult;
import com.wellara.conn.core.handler.reliable.MessageTracker;
import com.wellara.conn.core.handler.reliable.ReliableMessageHandler;
import com.wellara.conn.core.handler.reliable.UniqueMessageHandler;
import com.wellara.conn.core.protocol.ConnectionIds;
import com.wellara.conn.core.protocol.Constants;
import com.wellara.conn.core.uint.UserInfo;
import com.wellara.conn.core.util.ConnLog;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;

/**
 * 带握手功能的连接
 */
public class HandshakeConnection extends Connection {

    private static final String HANDSHAKE_TAG = "HandshakeConnection";

    /**
     * The same manager is a listener and supplies encrypt and decrypt to the pipeline, so pipeline
     * encryption goes through the object that runs the handshake.
     */
    private final HandshakeManager handshaker = new HandshakeManager(this, Constants.CMD_HANDSHAKE);

    public HandshakeConnection(UserInfo userInfo) {
        super(userInfo, ConnectionIds.HANDSHAKE);

        // Added after the base constructor's listeners, so these two come last in the list.
        addListener(handshaker);
        addListener(heartbeat);
    }

    @Override
    protected void addInboundHandlers(ChannelPipeline pipeline) {
        super.addInboundHandlers(pipeline);

        /* 支持可靠消息 */
        MessageTracker messageCache = getMessageCache();
        pipeline.addLast("reliable-support", new ReliableMessageHandler(messageCache));

        /* 消息加密 */
        HandshakeManager handshaker = this.handshaker;
        pipeline.addLast("inke-encrypt", new EncryptHandler(this, handshaker::encrypt));
    }

    @Override
    protected void addOutboundHandlers(ChannelPipeline pipeline) {
        super.addOutboundHandlers(pipeline);

        // 消息体的解码
        pipeline.addLast("inke-decode-body", new BodyDecodeHandler(this));

        // 消息的解密
        HandshakeManager handshaker = this.handshaker;
        pipeline.addLast("inke-decrypt", new DecryptHandler(this, handshaker::decrypt));

        /* 防止重复  */
        MessageTracker messageCache = getMessageCache();
        pipeline.addLast("unique-msg", new UniqueMessageHandler(messageCache));
    }

    @Override
    protected void onMessage(Object object) {
        // Listeners get the event through super first; login starts only after that.
        super.onMessage(object);

        // Any other object, or a result whose success is false, starts nothing.
        boolean handshakeResult = object instanceof HandshakeResult && ((HandshakeResult) object).success;
        if (handshakeResult) {
            ConnLog.i(HANDSHAKE_TAG, "2. handshake success, start login");
            heartbeat.login();
        } else {
            boolean loginResult = object instanceof LoginResult && ((LoginResult) object).success;
            if (loginResult) {
                ConnLog.i(HANDSHAKE_TAG, "3. login success, prepared for business msg. Oh Ye!");
            }
        }
    }

    @Override
    protected void onChannelActive(ChannelHandlerContext ctx) {
        // super dispatches onStart to the listeners before the handshake begins.
        super.onChannelActive(ctx);
        ConnLog.i(HANDSHAKE_TAG, "1. channelActive, start handshake");
        // 握手
        handshaker.start();
    }
}
