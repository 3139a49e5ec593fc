/*
 * Drives the TCP connect of a connection's single Netty channel and reports the outcome back to
 * the Connection. connect registers a channel, stores it and then connects it. Success or failure
 * is reported with the time elapsed since the attempt began. When the channel closes, from either
 * side, the stored reference is cleared. The connecting flag and the stored channel together stop
 * a second attempt from starting while one is running or a channel exists. close drops the current
 * channel and closes it.
 */
package com.wellara.conn.core.channel;

import android.os.SystemClock;

import com.wellara.conn.connection.Connection;
import com.wellara.conn.core.address.ConnectInfo;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

import java.net.InetSocketAddress;

/**
 * 管理连接的唯一通道：发起 TCP 连接、报告结果、关闭。
 */
public class ChannelManager {
    private volatile Channel channel;
    private volatile boolean connecting;

    public Channel getChannel() {
        return channel;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * The channel is registered and kept before it connects, so it is already known when the
     * pipeline reports it active and the handshake starts sending.
     */
    public synchronized void connect(Bootstrap bootstrap, Connection connection) {
        // A call made while connecting, or while a channel is stored, does nothing and reports
        // nothing.
        if (connecting || channel != null) {
            return;
        }
        connecting = true;
        final ConnectInfo info = connection.getDefaultConnectInfo();
        final long start = SystemClock.elapsedRealtime();
        final ChannelFuture registered = bootstrap.register();
        final Channel ch = registered.channel();
        channel = ch;
        // The reference is cleared only if this channel is still the stored one, so a late close
        // of an old channel cannot wipe a newer one.
        ch.closeFuture().addListener(f -> clear(ch));
        registered.addListener(r -> {
            if (!r.isSuccess()) {
                connectFailed(ch, connection, r.cause(), start);
                return;
            }
            // resolved on the event loop, as Netty's own resolver does
            ch.connect(new InetSocketAddress(info.host, info.port)).addListener(future -> {
                if (!future.isSuccess()) {
                    connectFailed(ch, connection, future.cause(), start);
                    return;
                }
                // The flag is reset before the shutdown check, so it cannot stay set on the
                // shutdown path.
                connecting = false;
                if (connection.isShutdown()) {
                    // shut down while connecting: the new channel is not wanted
                    close();
                    return;
                }
                // Elapsed time comes from elapsedRealtime, a monotonic clock, so changes to the
                // wall clock do not distort it.
                connection.notifyConnectSuccess(info, SystemClock.elapsedRealtime() - start);
            });
        });
    }

    private void connectFailed(Channel ch, Connection connection, Throwable cause, long start) {
        // The channel, the reference and the flag are all reset before notifyConnectFailed, so a
        // new connect started from that callback is not ignored.
        ch.close();
        clear(ch);
        connecting = false;
        connection.notifyConnectFailed(cause, SystemClock.elapsedRealtime() - start);
    }

    private synchronized void clear(Channel ch) {
        if (channel == ch) {
            channel = null;
        }
    }

    public void close() {
        final Channel ch;
        // The swap happens under the lock, so only one caller gets the channel; the close itself
        // runs after the lock is released.
        synchronized (this) {
            ch = channel;
            channel = null;
        }
        if (ch != null) {
            ch.close();
        }
    }
}
