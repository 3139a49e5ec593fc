package com.melvabex.gsbasecomponent.fresco;

import com.quavatro.ingkee.base.utils.AppContextHolder;

import java.io.File;

/**
 * The image cache's place below the storage root that FrescoInitializer puts in front of it: the
 * app's own folder, as in /Android/data/&lt;package&gt;/cache/fresco.
 */
public class CacheDirectoryProvider {

    public static File getCacheDirectory() {
        return new File(File.separator + "Android" + File.separator + "data" + File.separator
                + AppContextHolder.getAppContext().getPackageName() + File.separator + "cache"
                + File.separator + "fresco" + File.separator);
    }
}
