/*
 * Static helpers over the default Pickles store, plus helpers that build storage paths. Read,
 * write and delete go through Pickles by key. Reads and writes swallow any exception, and writes
 * are serialized on the class lock while reads are not. The path helpers prefer the app's external
 * files directory and fall back to internal storage. Both path helpers need PickleContextHolder to
 * hold a context.
 */
package com.obronix.common.pickle.impl;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceCenter;
import com.obronix.common.channelconfig.api.ChannelConfigService;
import com.obronix.common.pickle.PickleContextHolder;

import java.io.File;

public class PickleStorage {

    public static final String PICKLES_CLASS_NAME = Pickles.class.getName();

    /**
     * Any exception from Pickles is swallowed, so the result is null on failure as well as
     * whenever read itself returns null.
     */
    public static Object readPickle(String name, Class<?> defaultValueClass) {
        Object result = null;
        try {
            result = Pickles.getDefaultPickle().read(name, defaultValueClass);
        } catch (Exception e) {
            //do nothing
        }

        return result;
    }

    /**
     * Uses the app-specific external files directory when the media is mounted. It falls back to
     * the internal files directory when storage is not mounted, when the state query throws, or
     * when getExternalFilesDir returns null.
     */
    public static String getPickleDir() {
        boolean mExternalStorageAvailable = false;
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mExternalStorageAvailable = true;
            }
        } catch (Exception e) {
        }

        // The context must already have been set by PickleComponent, or the calls below fail.
        Context context = PickleContextHolder.getContext();
        if (mExternalStorageAvailable) {
            File dir = context.getExternalFilesDir(null);
            if (dir != null) {
                return dir.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * A null or empty name does nothing. Otherwise the key is removed from the Pickles store, and
     * a regular file at a path equal to the same string is also deleted if one exists. Directories
     * are left alone.
     */
    public static void deletePickle(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        Pickles.getDefaultPickle().remove(fileName);
        File file = new File(fileName);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * The class lock serializes writes against each other but not against reads. An empty key or a
     * null value is ignored silently, and so are exceptions thrown by the write.
     */
    public synchronized static void writePickle(String key, Object value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        try {
            Pickles.getDefaultPickle().write(key, value);
        } catch (Exception e) {
            //do nothing
        }

    }

    /**
     * Builds "<pickle dir>/<application name>/". For example, with the name "com.x.App", env 2
     * gives a path ending in "/com.x.AppTest/". ChannelConfigService must be registered.
     */
    public static String getPickleRootPath() {
        String dirName;
        // package env 2 is the test build, which gets its own directory
        if (ServiceCenter.getInstance().getService(ChannelConfigService.class).getPackageEnv() != 2)
            dirName = PickleContextHolder.getContext().getApplicationInfo().name;
        else
            dirName = PickleContextHolder.getContext().getApplicationInfo().name.concat("Test");
        return getPickleDir() + File.separator + dirName + File.separator;
    }

}
