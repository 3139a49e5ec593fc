/*
 * Protocol command codes held as UInt16, so UInt16.valueOf checks each one's range when the class
 * loads. Connection commands use 0x0001 to 0x0007; the two business message codes start at 0x0100.
 * Heartbeat sends CMD_LOGIN and CMD_HEARTBEAT.
 */
package com.wellara.conn.core.protocol;

import com.wellara.conn.core.uint.UInt16;

/**
 * 协议命令字
 */
public final class Constants {
    public static final UInt16 CMD_HANDSHAKE = UInt16.valueOf(0x0001);
    public static final UInt16 CMD_LOGIN = UInt16.valueOf(0x0002);
    public static final UInt16 CMD_HEARTBEAT = UInt16.valueOf(0x0003);
    public static final UInt16 CMD_AUTH = UInt16.valueOf(0x0004);
    public static final UInt16 CMD_LIVE_ID = UInt16.valueOf(0x0005);
    public static final UInt16 CMD_SUBSCRIBE = UInt16.valueOf(0x0006);
    public static final UInt16 CMD_UNSUBSCRIBE = UInt16.valueOf(0x0007);
    /** 客户端发往服务端的业务消息 */
    public static final UInt16 UPSTREAM_MESSAGE = UInt16.valueOf(0x0100);
    /** 服务端推给客户端的业务消息 */
    public static final UInt16 DOWNSTREAM_MESSAGE = UInt16.valueOf(0x0101);

    private Constants() {
    }
}
