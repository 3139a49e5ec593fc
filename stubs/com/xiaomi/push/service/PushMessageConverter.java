package com.xiaomi.push.service;

import com.xiaomi.push.PushException;
import com.xiaomi.push.PushPacket;

/**
 * Stand-in for the Mi push SDK's message converter (SDK not served).
 */
public class PushMessageConverter {
    public static PushPacket buildAck(XMPushService service, PushPacket message) throws PushException {
        return new PushPacket();
    }
}
