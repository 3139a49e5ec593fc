/*
 * Builds the dialog's view in code. A vertical, centered LinearLayout holds a spinner, a message
 * line with a default text and an empty status line, and it becomes the dialog's content in the
 * constructor. Callers change the two text lines while sending and call showSuccessState at the
 * end.
 */
package com.quavatro.ingkee.log.upload.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The log upload's dialog: a spinner, a message and a status line (the percentage sent, then the
 * result).
 */
public class UploadProgressDialog extends Dialog {

    private final ProgressBar spinner;
    private final TextView message;
    private final TextView status;

    public UploadProgressDialog(Context context) {
        // Theme 0 lets Dialog fall back to the context's default dialog theme.
        this(context, 0);
    }

    public UploadProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // 24dp in pixels: on a screen with density 2.0 this is 48 px on each side.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        spinner = new ProgressBar(context);
        content.addView(spinner);
        message = new TextView(context);
        message.setText("正在上传日志...");
        content.addView(message);
        status = new TextView(context);
        content.addView(status);
        setContentView(content);
    }

    public void setMessageText(String text) {
        message.setText(text);
    }

    public void setStatusText(String text) {
        status.setText(text);
    }

    /** The upload is done: the spinner goes. */
    public void showSuccessState() {
        // GONE also frees the spinner's space, so the text lines move up; the message and status
        // keep their text.
        spinner.setVisibility(View.GONE);
    }
}
