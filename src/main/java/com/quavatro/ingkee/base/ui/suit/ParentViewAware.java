package com.quavatro.ingkee.base.ui.suit;

/**
 * A page view that knows the page view containing it.
 */
public interface ParentViewAware {
    IngKeeBaseView getParentView();

    void setParentView(IngKeeBaseView parent);
}
