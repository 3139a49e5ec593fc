/*
 * Builds an acknowledgement for one received packet and sends it through the push service as a
 * queued service job.
 */
package com.xiaomi.push.service;

import com.xiaomi.push.PushException;
import com.xiaomi.push.PushPacket;
import push.sdk.common.utils.logger.ErrorLogger;

final class AckSendTask extends XMPushService.ServiceJob {
    final PushPacket message;
    final XMPushService xmPushService;

    AckSendTask(int i, XMPushService xMPushService, PushPacket pushPacket) {
        super(i);
        this.xmPushService = xMPushService;
        this.message = pushPacket;
    }

    @Override
    public String getDescription() {
        return "send ack message for message.";
    }

    @Override
    public void process() {
        try {
            // The acknowledgement is built from the stored packet, and only the built
            // acknowledgement is sent.
            PushPacket buildAck = PushMessageConverter.buildAck(this.xmPushService, this.message);
            PacketSender.sendPacket(this.xmPushService, buildAck);
        } catch (PushException e) {
            ErrorLogger.log(e);
            this.xmPushService.handleError(10, e);
        }
    }
}
