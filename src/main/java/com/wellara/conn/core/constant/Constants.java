/*
 * Public message-type constants; MSG_TYPE_JSON is the same UInt16 as the protocol's upstream
 * message command.
 */
package com.wellara.conn.core.constant;

import com.wellara.conn.core.uint.UInt16;

/**
 * 对外的消息类型
 */
public final class Constants {
    /** JSON 业务消息，走上行命令 */
    public static final UInt16 MSG_TYPE_JSON = com.wellara.conn.core.protocol.Constants.UPSTREAM_MESSAGE;

    private Constants() {
    }
}
