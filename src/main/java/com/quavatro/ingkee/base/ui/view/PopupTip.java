package com.quavatro.ingkee.base.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavatro.ingkee.base.ui.R;

/**
 * A tip bubble next to an anchor view, from a layout holding a TextView R.id.tv_tip. show() places
 * it above the anchor, showDown() below; it closes by itself after the delay (3000 ms unless set).
 */
public class PopupTip {
    private final PopupWindow window;
    private final TextView tipView;
    private final int offset;
    private int delay = 3000;
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private View pendingAnchor;

    private PopupTip(Activity activity, int offset, int layoutId, boolean widthWrap, int drawableId) {
        View content = LayoutInflater.from(activity).inflate(layoutId, null);
        tipView = (TextView) content.findViewById(R.id.tv_tip);
        if (drawableId > 0) {
            tipView.setBackgroundResource(drawableId);
        }
        int width = widthWrap ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        window = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(true);
        this.offset = offset;
    }

    public static PopupTip create(Activity activity, int layoutId, boolean widthWrap, int drawableId) {
        return new PopupTip(activity, 0, layoutId, widthWrap, drawableId);
    }

    public static PopupTip create(Activity activity, int offset, int layoutId, boolean widthWrap, int drawableId) {
        return new PopupTip(activity, offset, layoutId, widthWrap, drawableId);
    }

    public static PopupTip create(Activity activity, int layoutId, boolean widthWrap, int drawableId, int offset) {
        return new PopupTip(activity, offset, layoutId, widthWrap, drawableId);
    }

    /**
     * Milliseconds before the tip closes by itself; 0 or less keeps it until dismissed.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void show(View anchor, String tips) {
        show(anchor, tips, delay, offset);
    }

    /**
     * Above the anchor, raised by yOffset pixels, for duration milliseconds.
     */
    public void show(View anchor, String tips, int duration, int yOffset) {
        tipView.setText(tips);
        View content = window.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        window.showAsDropDown(anchor, 0, -anchor.getHeight() - content.getMeasuredHeight() - yOffset);
        dismissAfter(anchor, duration);
    }

    public void showDown(View anchor, String tips) {
        showDown(anchor, tips, delay, offset);
    }

    /**
     * Below the anchor, lowered by yOffset pixels, for duration milliseconds.
     */
    public void showDown(View anchor, String tips, int duration, int yOffset) {
        tipView.setText(tips);
        window.showAsDropDown(anchor, 0, yOffset);
        dismissAfter(anchor, duration);
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    private void dismissAfter(View anchor, int duration) {
        if (pendingAnchor != null) {
            pendingAnchor.removeCallbacks(dismissTask);
            pendingAnchor = null;
        }
        if (duration > 0) {
            pendingAnchor = anchor;
            anchor.postDelayed(dismissTask, duration);
        }
    }
}
