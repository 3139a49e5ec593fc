package torviNor.widget.topbar.base;

import android.view.View;

import java.util.List;

/**
 * The mark under the selected title of a CommonNavigator; it lies over the titles and follows the
 * pager.
 */
public interface IndicatorView {
    void onTitlesProvided(List<View> titles);

    void onPageSelected(int position);

    void onPageScrolled(int position, float positionOffset);
}
