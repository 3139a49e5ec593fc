/*
 * FrameLayout that hands itself to PercentLayoutHelper.adjustChildren before each normal measure
 * pass. Its XML constructor also calls PercentLayoutHelper.init with the context. Children
 * inflated from XML get PercentFrameLayoutParams, which hold an ExposureTracker built from the
 * child's attributes and return it through TrackerProvider.
 */
package com.melvabex.gsbasecomponent.percent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvabex.gsbasecomponent.callback.TrackerProvider;
import com.melvabex.gsbasecomponent.exposure.ExposureTracker;
import com.melvabex.gsbasecomponent.screen.PercentLayoutHelper;

public class PercentFrameLayout extends FrameLayout {
    public PercentFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only this XML constructor calls init. The other two constructors do not.
        PercentLayoutHelper.init(context);
    }

    public PercentFrameLayout(@NonNull Context context) {
        super(context);
    }

    public PercentFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs before super.onMeasure so that any change made to the children is used in this same
        // pass.
        PercentLayoutHelper.adjustChildren(this);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class PercentFrameLayoutParams extends FrameLayout.LayoutParams implements TrackerProvider {

        /**
         * Stays null when the params are built from a width and height.
         */
        ExposureTracker info;

        public PercentFrameLayoutParams(int width, int height) {
            super(width, height);
        }

        @Override
        public ExposureTracker getTracker() {
            return info;
        }

        public PercentFrameLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // attrs are the child's own XML attributes.
            info = PercentLayoutHelper.obtainTracker(c, attrs);
        }
    }

    @Override
    public PercentFrameLayoutParams generateLayoutParams(AttributeSet attrs) {
        // Without this override, XML children would get plain FrameLayout params that carry no
        // tracker.
        return new PercentFrameLayoutParams(getContext(), attrs);
    }
}
