/*
 * Progress dialog built in code: the constructor stacks a spinner over a message text in a centred
 * vertical layout and makes the dialog not cancelable, so only code can dismiss it; setMessage
 * updates the text.
 */
package com.quavatro.ingkee.base.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a line of text below it, shown while the screen waits for a result.
 */
public class LoadingDialog extends BaseDialog {

    private final TextView message;

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // 24dp of padding converted to pixels and truncated; at density 2.0 this is 48.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        message = new TextView(context);
        content.addView(message);
        setContentView(content);
    }

    public void setMessage(String text) {
        message.setText(text);
    }
}
