/*
 * Connects a ViewPager to a MagicIndicator by adding a listener that passes on the scroll fraction
 * and the selected page; scroll-state changes are ignored. The listener is never removed, so
 * binding the same pair twice passes each event on twice.
 */
package torviNor.widget.pager.helper;

import androidx.viewpager.widget.ViewPager;

import torviNor.widget.topbar.base.MagicIndicator;

/**
 * Lets an indicator follow a ViewPager's scrolling and page changes.
 */
public class IndicatorBinder {

    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
