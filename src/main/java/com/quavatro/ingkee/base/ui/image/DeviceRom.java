package com.quavatro.ingkee.base.ui.image;

import android.os.Build;
import android.text.TextUtils;

/**
 * Which vendor system the device runs, for the vendor ways of tinting the status bar.
 */
public class DeviceRom {

    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlyme() {
        return !TextUtils.isEmpty(Build.DISPLAY) && Build.DISPLAY.toLowerCase().contains("flyme");
    }
}
