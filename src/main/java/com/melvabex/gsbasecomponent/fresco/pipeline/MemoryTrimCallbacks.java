package com.melvabex.gsbasecomponent.fresco.pipeline;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.quavatro.ingkee.base.utils.AppContextHolder;
import com.quavatro.ingkee.base.utils.android.Processes;

import java.util.HashSet;
import java.util.Set;

/**
 * Callbacks added through registerMemoryTrimmable and removed through unregisterMemoryTrimmable are all notified on system low memory. The set
 * ignores a duplicate add.
 */
class MemoryTrimCallbacks implements MemoryTrimmableRegistry, ComponentCallbacks {
    private final Set<MemoryTrimmable> callbacks = new HashSet<MemoryTrimmable>();
    private final Object lock = new Object();

    MemoryTrimCallbacks() {
    }

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable callback) {
        synchronized (lock) {
            callbacks.add(callback);
        }
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable callback) {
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
        // The lock is held while dispatching, so a register or unregister on another thread waits until the loop
        // ends. A callback that registers or unregisters on this same thread would change the set during
        // iteration.
        synchronized (lock) {
            for (MemoryTrimmable callback : callbacks)
                callback.trim(type);
        }
    }

}
