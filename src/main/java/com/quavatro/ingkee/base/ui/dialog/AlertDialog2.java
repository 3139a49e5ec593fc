/*
 * Shows a two-button alert with an optional title, a scrollable message and a close icon. The
 * constructor inflates one layout, caches its views and routes all their clicks to a single
 * onClick. Callers then set texts, colors, sizes and visibility before show. Several setters skip
 * a sentinel value so the layout's own style stays: a 0 color, a size of 0 or less, or a -1 button
 * color. Button clicks go to the ButtonListener along with the dialog itself, and the dialog does
 * not dismiss itself on them. The close icon dismisses directly.
 */
package com.quavatro.ingkee.base.ui.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.quavatro.ingkee.base.ui.R;

public class AlertDialog2 extends BaseDialog {

    /**
     * Null until setOnBtnClickListener is called. onClick checks for null, so without a listener
     * the left and right buttons do nothing.
     */
    protected ButtonListener listener;

    protected TextView titleView;
    protected ImageView closeButton;

    protected TextView contentView;

    protected Button leftButton;
    protected Button rightButton;

    public AlertDialog2(Context context) {
        super(context, R.style.InKeAlertDialog);
        // setContentView must run before the findViewById lookups below, since they search the
        // inflated layout.
        setContentView(R.layout.dialog_alert);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        closeButton = (ImageView) findViewById(R.id.iv_dialog_close);
        contentView = (TextView) findViewById(R.id.tv_dialog_content);
        leftButton = (Button) findViewById(R.id.btn_dialog_left);
        rightButton = (Button) findViewById(R.id.btn_dialog_right);
        // ScrollingMovementMethod lets message text that is taller than the view scroll inside it.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // All four views share this dialog as their click listener, and onClick tells them apart
        // by view id.
        contentView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    public void setWindowTypeOverlay() {
        int mCurrentAPIVersion = Build.VERSION.SDK_INT;
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        // API 19 through 24 inclusive uses TYPE_TOAST, API 26 and later TYPE_APPLICATION_OVERLAY,
        // and every other level TYPE_PHONE. For example, API 23 gives TYPE_TOAST.
        if (Build.VERSION_CODES.KITKAT <= mCurrentAPIVersion && mCurrentAPIVersion <= Build.VERSION_CODES.N) {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (mCurrentAPIVersion >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        // The window type has to be in place before show adds the window. showAlertDialog calls
        // this just before show.
        getWindow().setType(type);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // The left and right buttons leave the dialog open. The listener receives the dialog so it
        // can call dismiss itself.
        if (id == R.id.btn_dialog_left) {
            if (null != listener) {
                listener.onLeftClick(this);
            }
        } else if (id == R.id.btn_dialog_right) {
            if (null != listener) {
                listener.onRightClick(this);
            }
        } else if (id == R.id.iv_dialog_close) {
            // The close icon dismisses without notifying the listener.
            dismiss();
        }
    }

    public void setOnBtnClickListener(ButtonListener listener) {
        this.listener = listener;
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    public void setContentColor(@ColorInt int color) {
        // 0 leaves the layout color unchanged; any other value, opaque colors included, is applied.
        if (color != 0) {
            contentView.setTextColor(color);
        }
    }

    public void setContentTextSize(float size) {
        // The size is in dp, so it does not follow the user's font scale. A size of 0 or less
        // keeps the layout size; for example, 16 gives 16dp.
        if (contentView != null && size > 0) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    public void setTitleTextSize(float size) {
        if (titleView != null && size > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    public void setContentGravity(int gravity) {
        if (contentView != null) {
            contentView.setGravity(gravity);
        }
    }

    public void setTitle(String title) {
        // A null or empty title hides the title view. A non-empty title sets the text but does not
        // make a title hidden earlier visible again.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    public void setTitleColor(@ColorInt int color) {
        // Follows the same rule as setContentColor: 0 keeps the layout color.
        if (color != 0) {
            titleView.setTextColor(color);
        }
    }

    public void setLeftButtonText(String content) {
        leftButton.setText(content);
    }

    public void setRightButtonText(String content) {
        rightButton.setText(content);
    }

    public void setLeftButtonColor(@ColorInt int color) {
        // -1 keeps the layout color, while 0 and every other int are applied. setRightButtonColor
        // follows the same rule.
        if (color != -1) {
            leftButton.setTextColor(color);
        }
    }

    public void setRightButtonColor(@ColorInt int color) {
        if (color != -1) {
            rightButton.setTextColor(color);
        }
    }

    public void setContentTypeface(Typeface face) {
        if (face != null) {
            contentView.setTypeface(face);
        }
    }

    public void setCloseVisible(boolean visible) {
        if (visible) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    public AlertDialog2(Context context, Boolean flag) {
        this(context);
    }

    /**
     * Called only for the two buttons, never for the close icon. Each callback gets the dialog so
     * the handler can dismiss it.
     */
    public interface ButtonListener {
        void onRightClick(AlertDialog2 dlg);

        void onLeftClick(AlertDialog2 dlg);
    }
}
