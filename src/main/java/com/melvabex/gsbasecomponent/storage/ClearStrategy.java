/*
 * Frees space in a directory by sorting its direct entries in an order supplied by a subclass,
 * then deleting them from the front until a byte target is reached. Two ready strategies supply
 * that order: largest entries first, or least recently modified first. SizeLimitPolicy calls trim
 * with the excess bytes, and MaxAgePolicy reuses deleteFile.
 */
package com.melvabex.gsbasecomponent.storage;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.quavatro.ingkee.base.utils.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ClearStrategy {
    private static final String TAG = "ClearStrategy";
    /**
     * Sizes come from FileUtils.sizeOf and are recomputed on every comparison. reverseOrder flips
     * the ascending compare so that bigger entries sort first.
     */
    @VisibleForTesting
    static final Comparator<File> bySizeDesc = Collections.reverseOrder(new Comparator<File>() {
        @Override
        public int compare(File file1, File file2) {
            return Long.compare(FileUtils.sizeOf(file1), FileUtils.sizeOf(file2));
        }
    });

    /**
     * Sorts by ascending lastModified, so the oldest entry comes first.
     */
    @VisibleForTesting
    static final Comparator<File> byAge = new Comparator<File>() {
        @Override
        public int compare(File file1, File file2) {
            return Long.compare(file1.lastModified(), file2.lastModified());
        }
    };

    public static final ClearStrategy largestFirst = new ClearStrategy() {
        @Override
        protected void sort(List<File> files) {
            Collections.sort(files, bySizeDesc);
        }
    };

    public static final ClearStrategy oldestFirst = new ClearStrategy() {
        @Override
        protected void sort(List<File> files) {
            Collections.sort(files, byAge);
        }
    };

    static void deleteFile(File file) {
        if (!file.delete()) {
            Log.w(TAG, "delete file failed, file:" + file);
        }
    }

    /**
     * 按照策略清除attach到dir上的文件, 例如按照大小清除、按照日期清除。。。。
     *
     * @param maxBytes 要清除的字节数
     */
    public void trim(@NonNull File dir, long maxBytes) {
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a readable directory, and then nothing is
        // removed.
        if (files == null) return;

        long remove = 0;
        List<File> fileList = new ArrayList<>(Arrays.asList(files));
        sort(fileList);
        // Counts each entry's size before deleting it and stops once the running total reaches
        // maxBytes. For example, with maxBytes of 5 MB and largestFirst entries of 4, 3 and 1 MB,
        // it deletes 4 and then 3 (total 7) and keeps the 1 MB one. A maxBytes of zero or less
        // deletes nothing.
        while (remove < maxBytes && !fileList.isEmpty()) {
            File file = fileList.remove(0);
            long fileSize = FileUtils.sizeOf(file);
            remove += fileSize;
            // The contents are removed first so that a directory entry is empty when deleteFile
            // removes it.
            FileUtils.deleteContents(file);
            deleteFile(file);
        }
    }

    /**
     * 对要删除的文件进行排序，先删最大的或者最老的
     */
    protected abstract void sort(List<File> files);
}
