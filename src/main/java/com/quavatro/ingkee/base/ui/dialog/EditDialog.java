/*
 * Text prompt dialog on the shared alert style. The constructor binds the title, input, ok and
 * cancel views and makes the dialog the click listener of the ok and cancel buttons. Setters shape
 * the input (hint, max lines, auto hint) and the button texts, and showSoftInput asks for the
 * keyboard. onClick reads the input only for the ok button, may swap an empty entry for the hint,
 * and then dismisses on every click.
 */
package com.quavatro.ingkee.base.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavatro.ingkee.base.ui.R;

/**
 * A text input with ok and cancel buttons. Ok hands the text to the listener and dismisses; with
 * auto hint on, an empty input hands over the hint instead. Cancel only dismisses.
 */
public class EditDialog extends BaseDialog {

    public interface EditListener {
        void onOk(EditDialog dialog, String text);
    }

    private final TextView titleView;
    private final EditText editText;
    private final Button okButton;
    private final Button cancelButton;
    private EditListener listener;
    /**
     * Off by default; when on, e.g. hint "Guest" with nothing typed hands "Guest" to onOk.
     */
    private boolean autoHint;

    public EditDialog(Context context) {
        super(context, R.style.InKeAlertDialog);
        setContentView(R.layout.inke_edit_dialog);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        editText = (EditText) findViewById(R.id.et_dialog_input);
        // Ok sits on the right-button id and cancel on the left one; onClick tells them apart by
        // those ids.
        okButton = (Button) findViewById(R.id.btn_dialog_right);
        cancelButton = (Button) findViewById(R.id.btn_dialog_left);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_dialog_right && listener != null) {
            String text = editText.getText().toString();
            // Swaps only when the field is empty and a hint exists, so with no hint the empty text
            // is passed on.
            if (autoHint && text.isEmpty() && editText.getHint() != null) {
                text = editText.getHint().toString();
            }
            listener.onOk(this, text);
        }
        // Reached on every click, so the dialog closes after onOk returns, and also on cancel or
        // with no listener set.
        dismiss();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    public void setAutoHint(boolean autoHint) {
        this.autoHint = autoHint;
    }

    public void setMaxLines(int maxLines) {
        editText.setMaxLines(maxLines);
    }

    /**
     * The text is a format string filled with args.
     */
    public void setOkText(String text, Object... args) {
        // Uses String.format rules: "Save %d" with 3 shows "Save 3", and a literal percent sign
        // must be written as %%.
        okButton.setText(String.format(text, args));
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setOnEditListener(EditListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the keyboard with the dialog.
     */
    public void showSoftInput() {
        editText.requestFocus();
        // Focus first, then the soft input mode, so the keyboard opens on this input when the
        // window shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
