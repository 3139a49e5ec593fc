/*
 * A reconnect policy that waits longer after each try. schedule queues one connection.connect on
 * the global executor after the current delay and grows the next delay. Further calls are ignored
 * while a connect is still waiting. onConnectSuccess returns the delay to its initial value, and
 * onStop cancels the waiting connect. All three methods synchronize on the policy because they
 * share nextDelay and pending.
 */
package com.wellara.conn.core.reconnect;

import com.wellara.conn.core.address.ConnectInfo;

import io.netty.util.concurrent.GlobalEventExecutor;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 指数退避：首次等 initialDelay 毫秒，每次乘以 multiplier，最多 maxDelay；连接成功后复位。
 */
public class ExponentialBackoffPolicy extends ReconnectPolicy {
    private final long initialDelay;
    private final float multiplier;
    private final long maxDelay;
    private long nextDelay;
    private ScheduledFuture<?> pending;

    public ExponentialBackoffPolicy(long initialDelay, float multiplier, long maxDelay) {
        this.initialDelay = initialDelay;
        this.multiplier = multiplier;
        this.maxDelay = maxDelay;
        this.nextDelay = initialDelay;
    }

    @Override
    public synchronized void schedule(String reason) {
        // Repeated reconnect requests collapse into the connect already waiting.
        if (pending != null && !pending.isDone()) {
            return;
        }
        final long delay = nextDelay;
        // Initial 1000, multiplier 2 and max 8000 give waits of 1000, 2000, 4000, 8000, 8000; the
        // float product is truncated to whole milliseconds.
        nextDelay = Math.min((long) (nextDelay * multiplier), maxDelay);
        pending = GlobalEventExecutor.INSTANCE.schedule(() -> connection.connect(reason), delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized void onConnectSuccess(ConnectInfo connectInfo, long totalCost) {
        // Only the delay is reset; a connect already scheduled stays scheduled.
        nextDelay = initialDelay;
    }

    @Override
    public synchronized void onStop() {
        if (pending != null) {
            // cancel(false) leaves a connect that is already running alone. A cancelled future
            // counts as done, so a later schedule can queue again.
            pending.cancel(false);
        }
    }
}
