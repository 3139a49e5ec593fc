package com.melvabex.gsbasecomponent.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melvabex.gsbasecomponent.R;
import com.melvabex.gsbasecomponent.callback.TrackerProvider;
import com.melvabex.gsbasecomponent.exposure.ExposureTracker;

/**
 * Sizes for the percent layouts: a fixed width or height of a child declared in layout XML is in
 * design pixels and is scaled to this screen before each measure pass.
 */
public class PercentLayoutHelper {

    public static void init(Context context) {
        ScreenConfig.getInstance().init(context);
    }

    /**
     * Every child inflated from XML gets a tracker, which also marks it for scaling.
     */
    public static ExposureTracker obtainTracker(Context context, AttributeSet attrs) {
        return new ExposureTracker();
    }

    /**
     * The declared sizes are kept on the child, so repeated passes scale from them and never
     * compound; match_parent and wrap_content stay as they are.
     */
    public static void adjustChildren(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (!(params instanceof TrackerProvider) || ((TrackerProvider) params).getTracker() == null) {
                continue;
            }
            int[] declared = (int[]) child.getTag(R.id.percent_layout_declared_size);
            if (declared == null) {
                declared = new int[]{params.width, params.height};
                child.setTag(R.id.percent_layout_declared_size, declared);
            }
            if (declared[0] > 0) {
                params.width = ScreenScaler.scaleWidth(declared[0]);
            }
            if (declared[1] > 0) {
                params.height = ScreenScaler.scaleHeight(declared[1]);
            }
        }
    }
}
