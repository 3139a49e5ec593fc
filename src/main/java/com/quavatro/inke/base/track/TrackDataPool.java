/*
 * Recycles TrackData objects through a thread-safe pool that keeps up to MAX_POOL_SIZE idle
 * instances, and counts how many requests were served by new objects versus reused ones.
 */
package com.quavatro.inke.base.track;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.concurrent.atomic.AtomicInteger;

public class TrackDataPool {

    public static final int MAX_POOL_SIZE = 100;
    public static final AtomicInteger reusedCount = new AtomicInteger(0);
    public static final AtomicInteger createdCount = new AtomicInteger(0);
    private static final Pools.Pool<TrackData> pool = new Pools.SynchronizedPool<>(MAX_POOL_SIZE);

    private TrackDataPool() {
    }

    public static void release(TrackData data) {
        if (data != null) {
            // When the pool already holds MAX_POOL_SIZE objects, release keeps nothing and the
            // object is left for garbage collection.
            pool.release(data);
        }
    }

    @NonNull
    public static TrackData obtain() {
        TrackData result = pool.acquire();
        if (result == null) {
            createdCount.incrementAndGet();
            result = new TrackData();
        } else {
            reusedCount.incrementAndGet();
        }

        return result;
    }

}
