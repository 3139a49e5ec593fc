/*
 * Two-button message dialog on the shared ingkee alert style. The constructor inflates the layout,
 * finds the title, content and both buttons, and registers the dialog as the buttons' click
 * listener. The text setters write straight into those views, and onClick maps the tapped button's
 * id to the matching ActionListener method.
 */
package com.quavatro.ingkee.base.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavatro.ingkee.base.ui.R;

/**
 * A message with a left and a right button. The buttons only notify the listener; the listener
 * dismisses.
 */
public class ActionDialog extends BaseDialog {

    public interface ActionListener {
        void onLeftClick(ActionDialog dialog);

        void onRightClick(ActionDialog dialog);
    }

    private final TextView titleView;
    private final TextView contentView;
    private final Button leftButton;
    private final Button rightButton;
    /**
     * May stay null; taps are then ignored and nothing closes the dialog from here.
     */
    private ActionListener listener;

    public ActionDialog(Context context) {
        super(context, R.style.InKeAlertDialog);
        setContentView(R.layout.inke_action_dialog);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        contentView = (TextView) findViewById(R.id.tv_dialog_content);
        leftButton = (Button) findViewById(R.id.btn_dialog_left);
        rightButton = (Button) findViewById(R.id.btn_dialog_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        if (view.getId() == R.id.btn_dialog_left) {
            listener.onLeftClick(this);
        } else if (view.getId() == R.id.btn_dialog_right) {
            listener.onRightClick(this);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * GONE rather than blank, so the layout closes up the space; setTitle only changes the text
     * and does not show the view again.
     */
    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setLeftText(String text) {
        leftButton.setText(text);
    }

    public void setRightText(String text) {
        rightButton.setText(text);
    }

    public void setOnBtnClickListener(ActionListener listener) {
        this.listener = listener;
    }
}
