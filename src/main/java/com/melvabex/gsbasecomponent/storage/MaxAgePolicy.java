/*
 * Cleanup rule that deletes each direct entry of a directory whose last-modified time is at least
 * the configured age in the past. needsClear reports true unconditionally, so every clean runs the
 * age scan.
 */
package com.melvabex.gsbasecomponent.storage;

import androidx.annotation.NonNull;

import com.quavatro.ingkee.base.utils.file.FileUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 自动清理磁盘策略
 * 清理超过指定年龄的文件
 */
public class MaxAgePolicy implements ClearPolicy {
    private final long maxAgeMillis;

    public MaxAgePolicy(int age, TimeUnit timeUnit) {
        // For example, 7 DAYS gives 604,800,000 ms.
        maxAgeMillis = timeUnit.toMillis(age);
    }

    @Override
    public void clear(@NonNull File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            long age = System.currentTimeMillis() - file.lastModified();
            if (age >= maxAgeMillis) {
                FileUtils.deleteContents(file);
                ClearStrategy.deleteFile(file);
            }
        }
    }

    @Override
    public boolean needsClear(@NonNull File dir) {
        return true;
    }
}
