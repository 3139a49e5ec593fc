/*
 * Static list of registered Storage instances. It sums their sizes, wipes the clearable ones, and
 * runs each one's cleanup policies. ensureDir is the single-level directory creator that Storage
 * uses for its roots and resolved directories.
 */
package com.melvabex.gsbasecomponent.storage;

import android.util.Log;

import androidx.annotation.WorkerThread;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

/**
 * 文件存储器管理器
 * 适用场景：
 * 1. 要同时管理多个存储目录
 * 2. 要统一清除目录
 */
public class StorageManager {
    private static final String TAG = "InkeStorageManager";

    /**
     * Copy-on-write, so the loops can iterate while another thread registers.
     */
    private static final List<Storage> storages = new CopyOnWriteArrayList<>();

    public static synchronized void register(Storage storage) {
        // Synchronized so that the contains-then-add pair is atomic. Storage does not override
        // equals, so duplicates are judged by identity.
        if (!storages.contains(storage)) storages.add(storage);
    }

    @WorkerThread
    public static void clearAllDirs() {
        for (Storage storage : storages) {
            storage.clearDir();
        }
    }

    public static long totalSize() {
        long size = 0;

        for (Storage storage : storages) {
            size += storage.getSize();
        }

        return size;
    }

    public static long clearableSize() {
        long size = 0;

        for (Storage storage : storages) {
            if (storage.isClearable()) {
                size += storage.getSize();
            }
        }

        return size;
    }

    @WorkerThread
    public static void cleanAll() {
        for (Storage storage : storages) {
            storage.clean();
        }
    }


    public static void ensureDir(File resolvedDir) {
        if (resolvedDir != null && !resolvedDir.exists()) {
            // mkdir creates only the last path segment. A failure is logged rather than thrown,
            // and a null or already existing directory is ignored.
            boolean result = resolvedDir.mkdir();
            if (!result) {
                Log.w(TAG, "makeSureDirExists: mkdir failed, dir = " + resolvedDir);
            }
        }
    }
}
