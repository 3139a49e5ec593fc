/*
 * Sizes a ViewPager's height to the page being shown and lets its swiping be switched off. The
 * adapter records the primary page in setPrimaryItem and asks the container to lay out again.
 * onMeasure then measures that page with an unlimited height and fixes the pager to the result.
 * Switching swiping off makes the pager refuse touch interception, touch handling and
 * horizontal-scroll queries, so those events go to its children and parents instead.
 */
package torviNor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose wrap_content height is the shown page's height (with a WrapPagerAdapter), and
 * whose swiping can be turned off.
 */
public class WrapViewPager extends ViewPager {

    /**
     * One flag gates all three touch and scroll overrides; it starts true, so the pager behaves
     * normally until told otherwise.
     */
    private boolean canScrollHorizontally = true;

    public WrapViewPager(@NonNull Context context) {
        super(context);
    }

    public WrapViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScrollHorizontally(boolean canScroll) {
        canScrollHorizontally = canScroll;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Returning false while disabled tells any caller that checks this before scrolling that
        // the pager won't take the gesture.
        return canScrollHorizontally && super.canScrollHorizontally(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScrollHorizontally && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScrollHorizontally && super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        PagerAdapter adapter = getAdapter();
        View page = adapter instanceof WrapPagerAdapter ? ((WrapPagerAdapter) adapter).current : null;
        // Only wrap-style heights (AT_MOST or UNSPECIFIED) are rewritten, and an EXACTLY height
        // from the parent wins. Until the adapter reports a primary page, page is null and the
        // normal ViewPager measurement runs.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && page != null) {
            // An unspecified height lets the page report its full natural height, so it can come
            // out at 320px even when the parent offered at most 200.
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Adapter whose pages are views: it keeps the shown one, and the pager is measured again
     * when it changes.
     */
    public abstract static class WrapPagerAdapter extends PagerAdapter {
        private View current;

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            // The identity check makes repeat calls for the same page do nothing, so only a real
            // page switch triggers a new measure. Objects that are not Views are never recorded.
            if (object instanceof View && object != current) {
                current = (View) object;
                container.requestLayout();
            }
        }
    }
}
