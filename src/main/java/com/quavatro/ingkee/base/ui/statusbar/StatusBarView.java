package com.quavatro.ingkee.base.ui.statusbar;

import android.content.Context;
import android.view.View;

/**
 * A plain view standing in the status bar's place; StatusBarUtils sizes and colours it.
 */
public class StatusBarView extends View {
    public StatusBarView(Context context) {
        super(context);
    }
}
