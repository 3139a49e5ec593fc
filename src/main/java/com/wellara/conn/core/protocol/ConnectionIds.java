/*
 * Business id constants for connection-type messages, held as UInt16.
 */
package com.wellara.conn.core.protocol;

import com.wellara.conn.core.uint.UInt16;

/**
 * 连接类型的业务号
 */
public final class ConnectionIds {
    public static final UInt16 HANDSHAKE = UInt16.valueOf(1);

    private ConnectionIds() {
    }
}
