package com.quavatro.ingkee.base.ui.suit;

import android.os.Bundle;

/**
 * What a page view is opened with: its arguments.
 */
public class ViewParam {
    public Bundle extras = new Bundle();
}
