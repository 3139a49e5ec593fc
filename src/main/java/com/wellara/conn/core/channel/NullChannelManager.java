/*
 * A ChannelManager whose connect does nothing, so it never creates a channel and never reports
 * success or failure.
 */
package com.wellara.conn.core.channel;

import com.wellara.conn.connection.Connection;

import io.netty.bootstrap.Bootstrap;

/**
 * 未设置通道管理时的占位：从不建立通道。
 */
public class NullChannelManager extends ChannelManager {
    @Override
    public void connect(Bootstrap bootstrap, Connection connection) {
    }
}
