package com.melvabex.gsbasecomponent.fresco.pipeline;

import com.quavatro.ingkee.base.utils.concurrent.ExecutorFactory;
import com.quavatro.ingkee.base.utils.concurrent.InkeThreadFactory;
import com.quavatro.ingkee.base.utils.concurrent.ThreadPools;

import java.util.concurrent.Executor;

class FrescoExecutorSupplier implements h.d.g.e.e_2 {
    private static final int LIGHT_WORK_THREAD_COUNT = 1;
    private final Executor backgroundExecutor;
    private final Executor ioExecutor;
    private final Executor decodeExecutor;
    private final Executor lightWorkExecutor;

    /**
     * Background and decode work share the BACKGROUND pool, and b() and e() return the same
     * executor. Heavy decoding therefore competes with all other background tasks.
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
    public Executor a() {
        return lightWorkExecutor;
    }

    @Override
    public Executor b() {
        return backgroundExecutor;
    }

    @Override
    public Executor c() {
        return ioExecutor;
    }

    @Override
    public Executor d() {
        return decodeExecutor;
    }

    @Override
    public Executor e() {
        return backgroundExecutor;
    }
}
