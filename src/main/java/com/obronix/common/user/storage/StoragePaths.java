/*
 * Gives the absolute path of the app's private files directory, read from the application context
 * on each call.
 */
package com.obronix.common.user.storage;

import com.obronix.common.user.AppContextHolder;

public final class StoragePaths {

    private StoragePaths() {
    }

    /**
     * The app's private files directory.
     */
    public static String getRootDir() {
        return AppContextHolder.getAppContext().getFilesDir().getAbsolutePath();
    }
}
