package com.quavatro.ingkee.log.upload.util;

import android.content.Context;

import java.io.File;

/**
 * Where the log upload keeps its files.
 */
public final class IKLogProjectManager {

    private IKLogProjectManager() {
    }

    /** The directory the zip is written to before it is sent (in the app's cache; made if absent). */
    public static String getDefaultUploadDir(Context context) {
        File dir = new File(context.getCacheDir(), "log_upload");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
