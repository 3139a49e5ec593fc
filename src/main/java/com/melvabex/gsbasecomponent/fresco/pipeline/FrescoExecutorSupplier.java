package com.melvabex.gsbasecomponent.fresco.pipeline;

import com.quavatro.ingkee.base.utils.concurrent.ExecutorFactory;
import com.quavatro.ingkee.base.utils.concurrent.InkeThreadFactory;
import com.quavatro.ingkee.base.utils.concurrent.ThreadPools;

import com.facebook.imagepipeline.core.ExecutorSupplier;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

class FrescoExecutorSupplier implements ExecutorSupplier {
    private static final int LIGHT_WORK_THREAD_COUNT = 1;
    private final Executor backgroundExecutor;
    private final Executor ioExecutor;
    private final Executor decodeExecutor;
    private final Executor lightWorkExecutor;

    /**
     * Background and decode work share the BACKGROUND pool, and forBackgroundTasks() and
     * forLocalStorageWrite() return the same executor. Heavy decoding therefore competes with all
     * other background tasks.
     */
    FrescoExecutorSupplier() {
        backgroundExecutor = ThreadPools.BACKGROUND.get();
        ioExecutor = ThreadPools.IO.get();
        decodeExecutor = ThreadPools.BACKGROUND.get();
        // Light work gets its own executor with a single thread.
        lightWorkExecutor = ExecutorFactory.newExecutor(LIGHT_WORK_THREAD_COUNT,
                new InkeThreadFactory("Fresco-Light-Work", 10, false));
    }

    @Override
    public Executor forLightweightBackgroundTasks() {
        return lightWorkExecutor;
    }

    @Override
    public Executor forBackgroundTasks() {
        return backgroundExecutor;
    }

    @Override
    public Executor forLocalStorageRead() {
        return ioExecutor;
    }

    @Override
    public Executor forDecode() {
        return decodeExecutor;
    }

    @Override
    public Executor forLocalStorageWrite() {
        return backgroundExecutor;
    }

    /**
     * Fresco 2's supplier also asks for these two; both run on the BACKGROUND pool.
     */
    @Override
    public ScheduledExecutorService scheduledExecutorServiceForBackgroundTasks() {
        return ThreadPools.BACKGROUND.get();
    }

    @Override
    public Executor forThumbnailProducer() {
        return backgroundExecutor;
    }
}
