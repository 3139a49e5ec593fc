package com.quavatro.ingkee.base.ui.suit;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets up a page inside its parent: a title row at the top when a title is given. The callback
 * runs once the parent has been laid out with it. Every type is drawn as the plain page (0).
 */
public class PageDelegate {
    private final Context context;
    private final ViewGroup parent;
    private TextView titleView;

    public PageDelegate(Context context, ViewGroup parent, final ViewCallback callback) {
        this(context, parent, callback, 0);
    }

    public PageDelegate(Context context, ViewGroup parent, final ViewCallback callback, int type) {
        this.context = context;
        this.parent = parent;
        if (parent != null && callback != null) {
            parent.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCallback();
                }
            });
        }
    }

    public void setTitle(String title) {
        if (titleView == null) {
            titleView = new TextView(context);
            titleView.setGravity(Gravity.CENTER);
            parent.addView(titleView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        titleView.setText(title);
    }
}
