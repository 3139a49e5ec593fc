/*
 * Single-action message dialog on the shared alert style. The constructor inflates its layout,
 * looks up the title, content, confirm button and close icon, and makes the dialog the click
 * listener of the confirm button and the close icon. Setters change text, colour and visibility
 * directly, and onClick decides whether the listener hears of the tap before dismissing.
 */
package com.quavatro.ingkee.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.ingkee.base.ui.R;

/**
 * A message with one confirm button, an optional title and a close icon (the "switch"). The
 * confirm button notifies the listener and then dismisses; the close icon only dismisses.
 */
public class ConfirmMessageDialog extends BaseDialog {

    public interface ConfirmListener {
        void onConfirm(Dialog dialog);
    }

    /**
     * Protected so subclasses can reach the views once this constructor has bound them.
     */
    protected TextView titleView;
    protected TextView contentView;
    protected Button confirmButton;
    protected ImageView closeButton;
    private ConfirmListener listener;

    public ConfirmMessageDialog(Context context) {
        super(context, R.style.InKeAlertDialog);
        setContentView(R.layout.inke_confirm_message_dialog);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        contentView = (TextView) findViewById(R.id.tv_dialog_content);
        confirmButton = (Button) findViewById(R.id.btn_dialog_confirm);
        closeButton = (ImageView) findViewById(R.id.iv_dialog_close);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the confirm id reaches the listener, and only when one is set; the close icon, or a
        // missing listener, falls straight through to dismiss.
        if (view.getId() == R.id.btn_dialog_confirm && listener != null) {
            listener.onConfirm(this);
        }
        // Runs for every click after onConfirm returns, so the listener still sees the dialog
        // showing.
        dismiss();
    }

    /**
     * An empty title hides the title view.
     */
    public void setTitle(String title) {
        titleView.setText(title);
        // TextUtils.isEmpty treats null and empty alike, so either hides the row, while any other
        // text shows it again, even after hideTitle.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    /**
     * Leaves confirm as the only view this class dismisses the dialog from.
     */
    public void hideSwitch() {
        closeButton.setVisibility(View.GONE);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setConfirmTextColor(int color) {
        confirmButton.setTextColor(color);
    }

    public void setOnConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }
}
