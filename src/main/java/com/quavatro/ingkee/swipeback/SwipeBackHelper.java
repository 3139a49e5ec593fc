package com.quavatro.ingkee.swipeback;

import android.app.Activity;
import android.os.Build;

/**
 * Makes a swipe-back activity's window translucent, so the page below shows while it is dragged
 * away. Before Android 11 there is no public way, and the window stays as it is.
 */
public class SwipeBackHelper {

    public static void bind(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
        }
    }
}
