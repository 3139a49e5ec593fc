package torviNor.widget.topbar.base;

/**
 * A tab title of a CommonNavigator.
 */
public interface TitleView {
    void onSelected();

    void onDeselected();
}
