package com.quavatro.ingkee.base.utils.concurrent;

import android.os.Process;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Process-wide pools, each created on first use: BACKGROUND for CPU work, IO for blocking file and
 * network work.
 */
public enum ThreadPools {
    BACKGROUND(Math.max(2, Runtime.getRuntime().availableProcessors())),
    IO(8);

    private final int size;
    private ScheduledExecutorService executor;

    ThreadPools(int size) {
        this.size = size;
    }

    public synchronized ScheduledExecutorService get() {
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(size,
                    new InkeThreadFactory("Inke-" + name(), Process.THREAD_PRIORITY_BACKGROUND, true));
        }
        return executor;
    }
}
