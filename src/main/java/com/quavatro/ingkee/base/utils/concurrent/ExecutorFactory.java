package com.quavatro.ingkee.base.utils.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ExecutorFactory {

    /**
     * A pool of exactly threadCount threads; tasks beyond that wait in an unbounded queue.
     */
    public static ExecutorService newExecutor(int threadCount, ThreadFactory threadFactory) {
        return Executors.newFixedThreadPool(threadCount, threadFactory);
    }
}
