package com.obronix.common.core.utils;

import android.provider.Settings;

import com.obronix.common.baselibcomponent.util.NvwaGlobalContext;

/**
 * Values for the atom parameters.
 */
public class AtomUtil {

    /**
     * @return the device id (the platform's id of this device for the app)
     */
    public static String getDevi() {
        return Settings.Secure.getString(NvwaGlobalContext.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
