package com.melvabex.gsbasecomponent.fresco.pipeline;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

import com.facebook.common.memory.MemoryTrimType;
import com.quavatro.ingkee.base.utils.AppContextHolder;
import com.quavatro.ingkee.base.utils.android.Processes;

import java.util.HashSet;
import java.util.Set;

/**
 * Callbacks added through a and removed through b are all notified on system low memory. The set
 * ignores a duplicate add.
 */
class MemoryTrimCallbacks implements com.facebook.common.memory.c_2, ComponentCallbacks {
    private final Set<com.facebook.common.memory.b> callbacks = new HashSet<com.facebook.common.memory.b>();
    private final Object lock = new Object();

    MemoryTrimCallbacks() {
    }

    @Override
    public void a(com.facebook.common.memory.b callback) {
        synchronized (lock) {
            callbacks.add(callback);
        }
    }

    @Override
    public void b(com.facebook.common.memory.b callback) {
        synchronized (lock) {
            callbacks.remove(callback);
        }
    }

    /**
     * Configuration changes are ignored.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    /**
     * The trim type depends on whether this app's own process is showing.
     */
    @Override
    public void onLowMemory() {
        Context context = AppContextHolder.getAppContext();
        MemoryTrimType type = Processes.isProcessShowing(context, context.getPackageName())
                ? MemoryTrimType.OnSystemLowMemoryWhileAppInForeground
                : MemoryTrimType.OnSystemLowMemoryWhileAppInBackground;
        // The lock is held while dispatching, so a or b on another thread waits until the loop
        // ends. A callback that calls a or b on this same thread would change the set during
        // iteration.
        synchronized (lock) {
            for (com.facebook.common.memory.b callback : callbacks)
                callback.a(type);
        }
    }

}
