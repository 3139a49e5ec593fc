package com.quavatro.ingkee.base.ui.image;

import android.content.Context;

public class DensityUtil {

    /**
     * dp to whole pixels, rounded to the nearest; 32dp at density 3.0 gives 96.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
