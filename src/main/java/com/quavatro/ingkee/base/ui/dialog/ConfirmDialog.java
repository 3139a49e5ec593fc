/*
 * Shows a single-button confirmation with a message, which back or a touch outside can cancel. The
 * confirm button is the only view wired to onClick. onClick calls the optional
 * ConfirmMessageDialog.ConfirmListener and then dismisses, so the listener runs while the dialog
 * is still showing.
 */
package com.quavatro.ingkee.base.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavatro.ingkee.base.ui.R;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    protected ConfirmMessageDialog.ConfirmListener listener;

    private Button confirmButton;
    private TextView contentView;

    public ConfirmDialog(Context context) {
        super(context);
        setContentView(R.layout.inke_confirm_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        contentView = (TextView) findViewById(R.id.tv_content);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    @Override
    public void onClick(View v) {
        if (null != listener) {
            listener.onConfirm(this);
        }
        // The dialog dismisses whether or not a listener is set.
        dismiss();
    }

    public void setOnConfirmListener(ConfirmMessageDialog.ConfirmListener listener) {
        this.listener = listener;
    }
}
