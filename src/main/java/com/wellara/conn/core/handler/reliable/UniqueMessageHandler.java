/*
 * An inbound handler that checks each reliable push against the sequences MessageTracker remembers
 * from earlier ACKs. A repeat is answered with a fresh ACK and not passed on; everything else goes
 * to the next handler.
 */
package com.wellara.conn.core.handler.reliable;

import com.wellara.conn.core.ConnMessage;
import com.wellara.conn.core.protocol.MessageFlags;
import com.wellara.conn.core.protocol.MessageKind;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * 丢弃已确认过的推送：服务端重发说明上次的 ACK 没到，再回一次 ACK。
 */
public class UniqueMessageHandler extends ChannelInboundHandlerAdapter {
    private final MessageTracker tracker;

    public UniqueMessageHandler(MessageTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (msg instanceof ConnMessage) {
            final ConnMessage m = (ConnMessage) msg;
            // Only pushes flagged RELIABLE are checked, so an unflagged push with a known sequence
            // is still delivered.
            if (m.kind == MessageKind.PUSH && m.hasFlag(MessageFlags.RELIABLE) && tracker.contains(m.sequence)) {
                ctx.writeAndFlush(m.toAck());
                // Returning without fireChannelRead drops the duplicate, so later handlers see
                // each reliable push once while the tracker still holds its sequence.
                return;
            }
        }
        ctx.fireChannelRead(msg);
    }
}
