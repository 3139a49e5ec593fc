/*
 * RelativeLayout that hands itself to PercentLayoutHelper.adjustChildren before each normal
 * measure pass. Its XML constructor also calls PercentLayoutHelper.init with the context. Children
 * inflated from XML get PercentRelativeLayoutParams, which keep the usual relative rules, hold an
 * ExposureTracker built from the child's attributes, and return it through TrackerProvider.
 */
package com.melvabex.gsbasecomponent.percent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvabex.gsbasecomponent.callback.TrackerProvider;
import com.melvabex.gsbasecomponent.exposure.ExposureTracker;
import com.melvabex.gsbasecomponent.screen.PercentLayoutHelper;

public class PercentRelativeLayout extends RelativeLayout {
    public PercentRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only this XML constructor calls init. The other two constructors do not.
        PercentLayoutHelper.init(context);
    }

    public PercentRelativeLayout(@NonNull Context context) {
        super(context);
    }

    public PercentRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs before super.onMeasure so that the relative placement uses the adjusted children.
        PercentLayoutHelper.adjustChildren(this);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class PercentRelativeLayoutParams extends RelativeLayout.LayoutParams implements TrackerProvider {

        /**
         * Stays null when the params are built from a width and height.
         */
        ExposureTracker info;

        public PercentRelativeLayoutParams(int width, int height) {
            super(width, height);
        }

        @Override
        public ExposureTracker getTracker() {
            return info;
        }

        public PercentRelativeLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // attrs are the child's XML attributes, from which the super constructor also reads
            // the relative rules.
            info = PercentLayoutHelper.obtainTracker(c, attrs);
        }
    }

    @Override
    public PercentRelativeLayoutParams generateLayoutParams(AttributeSet attrs) {
        // Without this override, XML children would get plain RelativeLayout params that carry no
        // tracker.
        return new PercentRelativeLayoutParams(getContext(), attrs);
    }
}
