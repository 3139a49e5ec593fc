/*
 * An outbound handler that notes the sequence of each ACK the client writes in the shared
 * MessageTracker, then passes the write on unchanged. UniqueMessageHandler reads the same tracker,
 * so both need one tracker instance for duplicates to be caught.
 */
package com.wellara.conn.core.handler.reliable;

import com.wellara.conn.core.ConnMessage;
import com.wellara.conn.core.protocol.MessageKind;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

/**
 * 可靠消息：发出的 ACK 记入 tracker，重发来的同一条推送由 UniqueMessageHandler 拦下。
 */
public class ReliableMessageHandler extends ChannelOutboundHandlerAdapter {
    private final MessageTracker tracker;

    public ReliableMessageHandler(MessageTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        if (msg instanceof ConnMessage && ((ConnMessage) msg).kind == MessageKind.ACK) {
            tracker.add(((ConnMessage) msg).sequence);
        }
        // Every message, ACK or not, continues down the pipeline with its original promise.
        ctx.write(msg, promise);
    }
}
