/*
 * Describes one managed directory under a root chosen at startup, and resolves, migrates and
 * cleans files inside it. init must run first: it fills the four static roots, and the constructor
 * refuses to run before it. A Builder collects the parent, name, fallback directory, clearable
 * flag and cleanup rules. build wraps the rules in one CompositePolicy that clean consults.
 * StorageManager drives clean and clearDir across registered instances.
 */
package com.melvabex.gsbasecomponent.storage;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.quavatro.ingkee.base.utils.file.FileUtils;
import com.quavatro.ingkee.base.utils.permission.PermissionUtils;
import com.quavatro.ingkee.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 文件存储器
 * 适用场景：
 * 1. 用来指定存储目录
 * 2. 管理一个目录下面的磁盘空间
 * 3. 统一整理出存储目录（包括管理磁盘的目录）
 */
public class Storage {

    /**
     * Set by init and checked by the constructor. It is volatile so that a build on another thread
     * sees the flag.
     */
    private static volatile boolean initialized = false;

    public static File cacheRoot;
    public static File filesRoot;
    public static File externalRoot;
    public static File externalCacheRoot;

    @NonNull
    private final File parentDir;
    @NonNull
    private final String dirName;
    private final boolean clearable;
    @NonNull
    private final ClearPolicy policy;
    @Nullable
    private final File fallbackDir;

    /**
     * Created on the first getDir call and cached. getDir is synchronized, so only one thread
     * creates it.
     */
    private volatile File resolvedDir;

    public static void init(@NonNull Context context, @NonNull String subDir) {
        initialized = true;

        cacheRoot = new File(context.getCacheDir(), subDir);
        StorageManager.ensureDir(cacheRoot);

        // External roots are used only when media is mounted and the write permission is held.
        // Otherwise they alias the internal roots, and ensureDir finds those already present.
        externalCacheRoot = isExternalAvailable()
                ? new File(context.getExternalCacheDir(), subDir) : cacheRoot;
        StorageManager.ensureDir(externalCacheRoot);

        filesRoot = new File(context.getFilesDir(), subDir);
        StorageManager.ensureDir(filesRoot);
        externalRoot = isExternalAvailable()
                ? new File(Environment.getExternalStorageDirectory(), subDir) : filesRoot;

        // Once the roots exist, init runs StorageManager.cleanAll synchronously, but only when the
        // external write permission is granted.
        StorageManager.ensureDir(externalRoot);

        // 在启动时，同步清除所有管理过的磁盘, 如果存在
        if (PermissionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) cleanAllStorages();
    }
    
    public static boolean isExternalAvailable() {
        return (Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)
                && PermissionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private static void cleanAllStorages() {
        StorageManager.cleanAll();
    }

    private Storage(Builder builder) {
        if (!initialized) throw new IllegalStateException("uninitialized state!!! call Storage.init() first");

        parentDir = builder.parentDir;
        dirName = builder.name;
        clearable = builder.clearable;
        // CompositePolicy wraps the Builder's own list as a read-only view, so a policy added to
        // the Builder after build still takes part.
        policy = new ClearPolicy.CompositePolicy(builder.policies);
        fallbackDir = builder.fallbackDir;
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    /**
     * 获取目录下的文件，不存在时尝试从fallback目录迁移过来
     */
    public File getFile(String fileName) {
        // getDir creates the directory if needed, but the file itself is not created.
        File dstFile = new File(getDir(), fileName);

        if (dstFile.exists()) return dstFile;

        // Migration: a file present only in fallbackDir is moved here by rename. Rename can fail,
        // for example across mount points. In that case the old file is returned so the caller
        // still reaches the existing data.
        if (fallbackDir != null) {
            File srcFile = new File(fallbackDir, fileName);

            if (srcFile.exists() && !dstFile.exists()) {
                if (!srcFile.renameTo(dstFile)) {
                    Logger.log("rename失败, from:" + srcFile + ", to: " + dstFile);
                    // rename失败，返回原文件
                    return srcFile;
                }
            }
        }

        // Reached when the file exists nowhere or was just moved. The caller may receive a path
        // that does not exist yet.
        return dstFile;
    }

    @NonNull
    public synchronized File getDir() {
        if (resolvedDir == null) {
            resolvedDir = new File(parentDir, dirName);
            // ensureDir calls mkdir, so parentDir must already exist for this directory to be
            // created.
            StorageManager.ensureDir(resolvedDir);
        }

        return resolvedDir;
    }

    public long getSize() {
        return FileUtils.sizeOf(getDir());
    }

    @WorkerThread
    public void clean() {
        File dir = getDir();

        // With no policies, the composite reports false and nothing happens.
        if (policy.needsClear(dir)) {
            policy.clear(dir);
        }
    }

    @WorkerThread
    public void clearDir() {
        // Storages built with clearable(false) are skipped here. They are also left out of
        // StorageManager.clearableSize.
        if (!clearable) return;

        FileUtils.deleteContents(getDir());
    }

    public boolean isClearable() {
        return clearable;
    }

    public static class Builder {

        /**
         * Takes the value filesRoot holds at the moment the Builder is constructed.
         */
        private File parentDir = filesRoot;
        private final String name;
        private File fallbackDir;
        private boolean clearable = true;
        private final List<ClearPolicy> policies = new ArrayList<>();

        public Builder(String name) {
            this.name = name;
        }

        /**
         * parent dir of storage
         */
        public Builder parentDir(@NonNull File dir) {
            parentDir = dir;
            return this;
        }

        /**
         * set fallback dir for current storage dir if this storage not exist
         */
        public Builder fallbackDir(@NonNull File dir) {
            // Both checks take effect only while Contracts.ENABLED is true.
            Contracts.check(dir.exists());
            Contracts.check(dir.isDirectory());
            fallbackDir = dir;
            return this;
        }

        /**
         * set the directory clearable status
         * true as default
         */
        public Builder clearable(boolean clearable) {
            this.clearable = clearable;
            return this;
        }

        /**
         * add a strategy for clearing when the directory's size exceeded the limit
         */
        public Builder addSizeLimit(@IntRange(from = 1L) int mb, @NonNull ClearStrategy strategy) {
            // Long arithmetic keeps large values from overflowing int. For example, 20 becomes
            // 20,971,520 bytes, and 4096 stays correct at 4,294,967,296.
            policies.add(new SizeLimitPolicy(mb * 1024L * 1024L, strategy));
            return this;
        }

        /**
         * add a strategy for clearing files whose age exceeded the limit
         */
        public Builder addMaxAge(@IntRange(from = 1L) int days) {
            policies.add(new MaxAgePolicy(days, TimeUnit.DAYS));
            return this;
        }

        public Builder addPolicy(@NonNull ClearPolicy policy) {
            policies.add(policy);
            return this;
        }
        @NonNull
        public Storage build() {
            return new Storage(this);
        }
    }
}
