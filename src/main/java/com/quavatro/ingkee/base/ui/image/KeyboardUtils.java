/*
 * Shows or hides the soft keyboard through InputMethodManager. The hide methods differ only in
 * where the window token comes from: the focused view, a supplied token, or an EditText. Except
 * for hideSoftInputFromEditText, failures are caught and printed rather than thrown.
 */
package com.quavatro.ingkee.base.ui.image;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }

        try {
            View view = activity.getCurrentFocus();

            // Without a focused view there is no window token, so nothing is hidden.
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED, as
                // showKeyboard does, whereas the other hide methods pass 0.
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideKeyboardFromToken(Activity activity, IBinder token) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void hideSoftInput(IBinder token, Context context) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideSoftInputFromEditText(EditText edit, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    public static boolean showKeyboard(Context context, EditText editText) {
        boolean result = false;
        try {
            // The EditText is made focusable and focused first, since the input method attaches to
            // the focused view; the method returns false if anything throws.
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            result = imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
