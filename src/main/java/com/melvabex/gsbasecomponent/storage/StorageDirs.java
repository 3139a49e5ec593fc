/*
 * Static helpers that hand out app directories and format sizes. audioDir and recordAudioDir build
 * a new, unregistered Storage under externalRoot on each call and return an inner audio path
 * without creating it. imageDir builds its Storage once, registers it with StorageManager for
 * cleanup and size totals, and creates the returned directory. The path helpers read the app
 * context directly.
 */
package com.melvabex.gsbasecomponent.storage;

import android.os.Environment;

import com.quavatro.ingkee.base.utils.AppContextHolder;

import java.io.File;

public class StorageDirs {
    /**
     * These are doubles, so formatSize divides without truncation.
     */
    private static final double KILO = 1024;
    private static final double MEGA = KILO * KILO;
    private static final double GIGA = KILO * KILO * KILO;

    public static File audioDir() {
        return new Storage
                .Builder("audio")
                .parentDir(Storage.externalRoot)
                .clearable(true)
                .addSizeLimit(20, ClearStrategy.oldestFirst)
                .build()
                .getFile("audio");
    }

    private static Storage imageStorage;

    public static synchronized File imageDir() {
        if (imageStorage == null) {
            imageStorage = new Storage
                    .Builder("image")
                    .parentDir(Storage.externalRoot)
                    .clearable(true)
                    .addSizeLimit(20, ClearStrategy.oldestFirst)
                    .build();

            StorageManager.register(imageStorage);
        }
        Storage storage = imageStorage;

        // callers write their files into it: it must exist
        File dir = storage.getFile("image");
        // mkdirs creates both the image storage directory and the inner image folder if either is
        // missing.
        dir.mkdirs();
        return dir;
    }

    public static File recordAudioDir() {
      return new Storage
           .Builder("record_audio_android")
           .parentDir(Storage.externalRoot)
           .clearable(true)
           .addSizeLimit(20, ClearStrategy.oldestFirst)
           .build()
           .getFile("audio");
    }

    /** The app's cache directory, ending in a separator, to append file names to. */
    public static String getCachePath() {
        return AppContextHolder.getContext().getCacheDir().getAbsolutePath() + File.separator;
    }

    public static String appFilesPath(){
        boolean mExternalStorageAvailable;
        String state;
        try {
            state = Environment.getExternalStorageState();
            mExternalStorageAvailable = Environment.MEDIA_MOUNTED.equals(state);
        } catch (Exception e) {
            mExternalStorageAvailable = false;
        }

        if (mExternalStorageAvailable) {
            // getExternalFilesDir can return null, so the internal files directory serves as the
            // fallback. An exception while reading the storage state also counts as unavailable.
            File path = AppContextHolder.getContext().getExternalFilesDir(null);
            if (path != null) {
                return path.getAbsolutePath();
            }
        }
        return AppContextHolder.getContext().getFilesDir().getAbsolutePath();
    }

    public static String formatSize(long size) {
        String countedSize;

        // Below 1024 bytes the result is "0b" rather than the byte count. For example, 1536 gives
        // "1.5K" and 5,242,880 gives "5.0M".
        if (size < KILO) {
            countedSize = "0b";
        } else if (size < MEGA) {
            countedSize = String.format("%.1f", size / KILO) + "K";
        } else if (size < GIGA) {
            countedSize = String.format("%.1f", size / MEGA) + "M";
        } else {
            countedSize = String.format("%.1f", size / GIGA) + "G";
        }

        return countedSize;
    }
}
