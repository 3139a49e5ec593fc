/*
 * Supplies the bitmap memory-cache limits that Fresco reads through get(). The total size comes
 * from the device's memory class via getMaxCacheSize, entries are capped at 256, and the
 * eviction-queue and per-entry limits are left at Integer.MAX_VALUE.
 */
package com.melvabex.gsbasecomponent.fresco.pipeline;

import android.app.ActivityManager;
import android.util.Log;

import com.facebook.common.internal.Supplier;
import com.quavatro.ingkee.base.utils.AppContextHolder;

import com.facebook.imagepipeline.cache.MemoryCacheParams;

class CacheParamsSupplier implements Supplier<MemoryCacheParams> {
    private static final int MAX_ENTRIES = 256;
    private static final int MAX_EVICTABLE_BYTES = 2147483647;
    private static final int MAX_EVICTABLE_ENTRIES = 2147483647;
    private static final int MAX_CACHE_BYTES = 2147483647;
    private final ActivityManager activityManager;

    CacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        int maxMemory = getMaxCacheSize();
        if (AppContextHolder.isDebug()) {
            Log.e("BitmapMemoryCache", "maxCacheSize = " + maxMemory);
        }
        return new MemoryCacheParams(maxMemory, MAX_ENTRIES, MAX_EVICTABLE_BYTES, MAX_EVICTABLE_ENTRIES, MAX_CACHE_BYTES);
    }

    private int getMaxCacheSize() {
        int androidMax = Math.min(activityManager.getMemoryClass() * 1048576,
                2147483647);
        // Tiers: below 32 MiB gives 4 MiB, below 64 MiB gives 6 MiB, otherwise a fifth capped at
        // 40 MiB. For example, memory class 192 gives 192 MiB, and a fifth of that is about 38.4
        // MiB, which is used.
        if (androidMax < 33554432) {
            return 4194304;
        } else if (androidMax < 67108864) {
            return 6291456;
        } else {
            return Math.min(40 * 1024 * 1024, androidMax / 5);
        }
    }
}
