package com.quavatro.ingkee.base.utils.permission;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.quavatro.ingkee.base.utils.AppContextHolder;

public class PermissionUtils {

    /**
     * Whether the app holds the permission now; false before the app context is set.
     */
    public static boolean hasPermission(String permission) {
        return AppContextHolder.getAppContext() != null
                && ContextCompat.checkSelfPermission(AppContextHolder.getAppContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }
}
