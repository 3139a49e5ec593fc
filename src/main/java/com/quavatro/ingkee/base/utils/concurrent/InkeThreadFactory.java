/*
 * Makes threads for executors such as ThreadPools. Each thread wraps the task so its priority is
 * set from inside the new thread before the task runs. It is named from a counter shared by all
 * threads of this factory.
 */
package com.quavatro.ingkee.base.utils.concurrent;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names threads "name-1", "name-2", ... and runs each at the given Android thread priority (for
 * example 10, Process.THREAD_PRIORITY_BACKGROUND).
 */
public class InkeThreadFactory implements ThreadFactory {
    private final String name;
    private final int priority;
    private final boolean daemon;
    /**
     * Atomic, so threads requested at the same moment still get distinct numbers; the first thread
     * is numbered 1.
     */
    private final AtomicInteger count = new AtomicInteger();

    public InkeThreadFactory(String name, int priority, boolean daemon) {
        this.name = name;
        this.priority = priority;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(final Runnable r) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The one-argument setThreadPriority applies to the calling thread, so it has to
                // run here inside the new thread rather than in newThread.
                Process.setThreadPriority(priority);
                r.run();
            }
        }, name + "-" + count.incrementAndGet());
        thread.setDaemon(daemon);
        return thread;
    }
}
