/*
 * Acknowledges reliable pushes: for each one it reads, it builds an ACK with toAck and sends it
 * through the connection.
 */
package com.wellara.conn.core.handler;

import com.wellara.conn.connection.Connection;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.ConnMessage;
import com.wellara.conn.core.protocol.MessageFlags;
import com.wellara.conn.core.protocol.MessageKind;
import com.wellara.conn.core.util.ConnLog;

/**
 * 收到需要确认的推送时回 ACK，服务端据此不再重发。
 */
public class MessageHandler implements ConnectionListener {
    private static final String TAG = "MessageHandler";
    private final Connection connection;

    public MessageHandler(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void onRead(ConnMessage message) {
        // Only PUSH messages with the RELIABLE flag are acknowledged; other kinds, and pushes
        // without the flag, get nothing.
        if (message.kind != MessageKind.PUSH || !message.hasFlag(MessageFlags.RELIABLE)) {
            return;
        }
        connection.sendMessage(message.toAck(), new Connection.ConnectionCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(int failCode, Throwable e) {
                // A failed ACK is only logged; nothing here retries it.
                ConnLog.w(TAG, "ack of " + message.sequence + " not sent: " + failCode);
            }
        });
    }
}
