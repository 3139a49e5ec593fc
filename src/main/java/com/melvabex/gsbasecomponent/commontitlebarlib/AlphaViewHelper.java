/*
 * Maps a pressed flag to an alpha value: applyAlpha sets 0.5 on the view passed in while pressed
 * and 1.0 otherwise.
 */
package com.melvabex.gsbasecomponent.commontitlebarlib;

import android.view.View;

public class AlphaViewHelper {
     private float pressedAlpha = 0.5f;
     private float normalAlpha = 1.0f;
     private View view;

    public AlphaViewHelper(View view) {
        this.view = view;
    }

    public void applyAlpha(View view, boolean pressed) {
              float alpha = pressed ? pressedAlpha : normalAlpha;
              view.setAlpha(alpha);
    }
}
