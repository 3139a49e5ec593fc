package com.melvabex.gsbasecomponent.ui.listener;

import android.view.View;

/**
 * Told when a tracked view has been shown to the user.
 */
public interface ExposureListener {
    void onViewExposed(View view);
}
