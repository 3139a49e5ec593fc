/*
 * Movement method for link text that passes touches no link consumed on to the parent container.
 * When LinkMovementMethod returns false and the action code is 1, performClick is called on the
 * TextView's ViewGroup parent, so the surrounding container still receives the click.
 */
package com.melvabex.gsbasecomponent.text;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public class LinkTouchMovementMethod extends LinkMovementMethod {

    private static LinkTouchMovementMethod instance;
    public static LinkTouchMovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkTouchMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean flag = super.onTouchEvent(widget, buffer, event);
        if (!flag && event.getAction() == 1) {
            ViewParent parent = widget.getParent();
            if (parent instanceof ViewGroup) {
                return ((ViewGroup) parent).performClick();
            }
        }
        return flag;
    }

}
