/*
 * Cleanup rule that is due when a directory's total size exceeds a byte cap. It then asks its
 * ClearStrategy to delete enough entries to get back to the cap.
 */
package com.melvabex.gsbasecomponent.storage;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.quavatro.ingkee.base.utils.file.FileUtils;

import java.io.File;

/**
 * 自动清理磁盘策略
 * 目录超过规定大小时清理文件
 */
public class SizeLimitPolicy implements ClearPolicy {

    private final long maxBytes;
    private final ClearStrategy strategy;

    SizeLimitPolicy(@IntRange(from = 100) long maxBytes, ClearStrategy strategy) {
        this.maxBytes = maxBytes;
        this.strategy = strategy;
    }

    @Override
    public boolean needsClear(@NonNull File dir) {
        long dirSize = FileUtils.sizeOf(dir);
        return dirSize > maxBytes;
    }

    @Override
    public void clear(@NonNull File dir) {
        long dirSize = FileUtils.sizeOf(dir);
        // The size is measured again because it may have changed since needsClear. For example, a
        // 20 MB cap and a 23 MB directory asks the strategy for 3 MB.
        long remove = dirSize - maxBytes;
        if (remove > 0) {
            strategy.trim(dir, remove);
        }
    }

}
