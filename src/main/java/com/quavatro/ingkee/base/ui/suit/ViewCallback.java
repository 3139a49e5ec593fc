package com.quavatro.ingkee.base.ui.suit;

/**
 * Told by a PageDelegate once the page it set up is in place.
 */
public interface ViewCallback {
    void onCallback();
}
