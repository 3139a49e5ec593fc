package com.xiaomi.push;

/**
 * Stand-in for the Mi push SDK's packet (SDK not served).
 */
public class PushPacket {
}
