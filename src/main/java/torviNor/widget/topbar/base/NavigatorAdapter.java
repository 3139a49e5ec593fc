package torviNor.widget.topbar.base;

import android.content.Context;

/**
 * Supplies a CommonNavigator's titles and its indicator.
 */
public abstract class NavigatorAdapter {
    public abstract int getCount();

    public abstract TitleView getTitleView(Context context, int index);

    public abstract IndicatorView getIndicator(Context context);
}
