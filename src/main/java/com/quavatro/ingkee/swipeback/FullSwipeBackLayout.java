/*
 * Hosts the page as its first child and hands touch handling to a ViewDragHelper. The helper moves
 * the child horizontally within 0 to the width and reports each move to the listeners. On release
 * the child settles at 0 or at the full width, and computeScroll drives that animation. reset
 * slides the child back the same way.
 */
package com.quavatro.ingkee.swipeback;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the page be dragged to the right from anywhere on it. Released past a third of the width
 * it slides out, otherwise back. Listeners hear the drag as a fraction of the slide-out anchor
 * (the layout width) and of the screen width; 1 means the page is gone.
 */
public class FullSwipeBackLayout extends FrameLayout {

    public interface OnSwipeProgressChangedListener {
        void onSwipeProgressChanged(float fractionAnchor, float fractionScreen);
    }

    private final List<OnSwipeProgressChangedListener> listeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private final int screenWidth;

    public FullSwipeBackLayout(Activity activity) {
        super(activity);
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Only the first child can be dragged.
                return child == getChildAt(0);
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Keeps the page between its resting place and fully off the right edge, so it
                // never moves left of 0.
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                // A non-zero range is what lets the helper take over drags that start on clickable
                // children.
                return getWidth();
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                float fractionAnchor = getWidth() == 0 ? 0 : (float) left / getWidth();
                float fractionScreen = screenWidth == 0 ? 0 : (float) left / screenWidth;
                // The loop runs over a copy, so a listener that adds another listener during the
                // callback doesn't break it.
                for (OnSwipeProgressChangedListener listener : new ArrayList<>(listeners)) {
                    listener.onSwipeProgressChanged(fractionAnchor, fractionScreen);
                }
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                // The threshold uses integer division. With a width of 1080 it is 360, so a
                // release at left 361 slides out to 1080, and a release at 360 goes back to 0.
                int left = releasedChild.getLeft() > getWidth() / 3 ? getWidth() : 0;
                dragHelper.settleCapturedViewAt(left, 0);
                // settleCapturedViewAt only starts the animation; the redraw makes computeScroll
                // advance it.
                invalidate();
            }
        });
    }

    public void addOnSwipeProgressChangedListener(OnSwipeProgressChangedListener listener) {
        listeners.add(listener);
    }

    /**
     * Puts the page back in place.
     */
    public void reset() {
        View content = getChildAt(0);
        if (content != null && content.getLeft() != 0) {
            dragHelper.smoothSlideViewTo(content, 0, 0);
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }

    @Override
    public void computeScroll() {
        // The layout keeps redrawing each frame until the helper reports that the settle has
        // finished.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
