package com.xiaomi.push.service;

import com.xiaomi.push.PushException;
import com.xiaomi.push.PushPacket;

/**
 * Stand-in for the Mi push SDK's packet sender (SDK not served): no push connection here, so
 * every send fails.
 */
public class PacketSender {
    public static void sendPacket(XMPushService service, PushPacket packet) throws PushException {
        throw new PushException("no push connection");
    }
}
