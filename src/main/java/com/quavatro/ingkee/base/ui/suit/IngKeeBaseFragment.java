/*
 * Base fragment with two helpers: hiding the soft keyboard for a given window token, and padding a
 * view's top by the status bar height, which is skipped for model MP1503 and below KitKat.
 */
package com.quavatro.ingkee.base.ui.suit;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.quavatro.ingkee.base.ui.statusbar.StatusBarUtils;

public abstract class IngKeeBaseFragment extends Fragment {

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard(Activity activity, IBinder binder) {
		if (activity == null) {
			return;
		}
		final InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(binder, 0);
	}
	
    protected void applyStatusBarPadding(View view) {

    	if ("MP1503".equals(Build.MODEL)) {
    		return;
    	}

    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view != null) {
    		// getContext() must be non-null here, so call this only while the fragment is
    		// attached; the other three paddings become 0.
    		view.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
    	}
    }
}
