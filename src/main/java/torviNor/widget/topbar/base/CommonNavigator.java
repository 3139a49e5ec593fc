/*
 * Builds a horizontal row of title views from a NavigatorAdapter and lays an optional indicator
 * view over it, both filling this frame. setAdapter rebuilds everything from scratch, gives the
 * indicator the same title list, then replays the last selected position so the titles and the
 * indicator agree from the start. Later pager events arrive through onPageSelected and
 * onPageScrolled, which recolour the titles and move the indicator.
 */
package torviNor.widget.topbar.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles from a NavigatorAdapter with its indicator over them. In adjust mode the titles
 * share the width evenly. The first title is selected until the pager says otherwise.
 */
public class CommonNavigator extends FrameLayout {

    private final LinearLayout titleContainer;
    private final List<View> titles = new ArrayList<>();
    private IndicatorView indicator;
    private boolean adjustMode;
    /**
     * Last selected index. It starts at 0 and is kept across setAdapter, so a rebuilt row selects
     * the same position again.
     */
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
        titleContainer = new LinearLayout(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(NavigatorAdapter adapter) {
        removeAllViews();
        titleContainer.removeAllViews();
        titles.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            // In adjust mode each title gets width 0 and weight 1, so three titles in 900px get
            // 300px each; otherwise each title takes its content width.
            titleContainer.addView(title, adjustMode ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            titles.add(title);
        }
        addView(titleContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            addView((View) indicator, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            indicator.onTitlesProvided(titles);
        }
        onPageSelected(selected);
    }

    public void onPageSelected(int position) {
        selected = position;
        for (int i = 0; i < titles.size(); i++) {
            if (i == position) {
                ((TitleView) titles.get(i)).onSelected();
            } else {
                ((TitleView) titles.get(i)).onDeselected();
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    public void onPageScrolled(int position, float positionOffset) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset);
        }
    }
}
