/*
 * Lets page JavaScript start another app by package name. open first checks that the package is in
 * the installed list, then starts that package's launch activity, returning 1 when it starts and 0
 * in every other case.
 */
package com.melvabex.web.inke;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import com.quavatro.ingkee.base.utils.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * app启动器，打开跳转应用
 * <p>
 * open(packageName)
 * return : int 1成功，0失败
 */

public class AppLauncherBridge {

    /**
     * Collects the name of every installed package and tests membership, so a null package list or
     * a null or unknown name yields false.
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);
    }

    private int launchPackage(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // A null launch intent means the package has no launchable entry activity, so nothing is
        // started.
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return 0;
        }
        // resolveActivity confirms that some activity actually handles the intent before
        // startActivity is called; otherwise 0 is returned.
        ComponentName cn = intent.resolveActivity(pm);
        if (cn != null) {
            context.startActivity(intent);
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Exposed to page JavaScript and always uses the application context from AppContextHolder
     * rather than any activity.
     */
    @JavascriptInterface
    public int open(String packageName) {

        if (isPackageInstalled(AppContextHolder.getAppContext(), packageName)) {
            return launchPackage(AppContextHolder.getAppContext(), packageName);
        } else {
            return 0;
        }
    }
}
