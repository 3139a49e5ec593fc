/*
 * LinearLayout that hands itself to PercentLayoutHelper.adjustChildren before each normal measure
 * pass. Its XML constructor also calls PercentLayoutHelper.init with the context. Children
 * inflated from XML get PercentLinearLayoutParams, which hold an ExposureTracker built from the
 * child's attributes and return it through TrackerProvider.
 */
package com.melvabex.gsbasecomponent.percent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.melvabex.gsbasecomponent.callback.TrackerProvider;
import com.melvabex.gsbasecomponent.exposure.ExposureTracker;
import com.melvabex.gsbasecomponent.screen.PercentLayoutHelper;

public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only this XML constructor calls init. The other two constructors do not.
        PercentLayoutHelper.init(context);
    }

    public PercentLinearLayout(Context context) {
        super(context);
    }

    public PercentLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs before super.onMeasure, so weights and sizes are measured after the children are
        // adjusted.
        PercentLayoutHelper.adjustChildren(this);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class PercentLinearLayoutParams extends LinearLayout.LayoutParams implements TrackerProvider {

        /**
         * Stays null for both size-only constructors, including the one with a weight.
         */
        ExposureTracker info;

        public PercentLinearLayoutParams(int width, int height) {
            super(width, height);
        }

        public PercentLinearLayoutParams(int width, int height, float weight) {
            super(width, height, weight);
        }

        @Override
        public ExposureTracker getTracker() {
            return info;
        }

        public PercentLinearLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // attrs are the child's XML attributes, which are also read for the weight and
            // gravity.
            info = PercentLayoutHelper.obtainTracker(c, attrs);
        }
    }

    @Override
    public PercentLinearLayoutParams generateLayoutParams(AttributeSet attrs) {
        // Without this override, XML children would get plain LinearLayout params that carry no
        // tracker.
        return new PercentLinearLayoutParams(getContext(), attrs);
    }
}
