/*
 * Image view that fades while pressed. Each setPressed call first updates the normal pressed
 * state, then has an AlphaViewHelper set alpha to 0.5 when pressed or back to 1.0 when released.
 */
package com.melvabex.gsbasecomponent.commontitlebarlib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class UIAlphaImgButton extends AppCompatImageView {
     private AlphaViewHelper alphaHelper;

     public UIAlphaImgButton(Context context) {
        super(context);
     }

      public UIAlphaImgButton(Context context, AttributeSet attrs) {
           super(context, attrs);
      }

     public UIAlphaImgButton(Context context, AttributeSet attrs, int defStyleAttr) {
          super(context, attrs, defStyleAttr);
     }

    /**
     * Created on the first setPressed call and reused on every later one.
     */
    private AlphaViewHelper getAlphaViewHelper() {
        if (alphaHelper == null) {
            alphaHelper = new AlphaViewHelper(this);
         }
         return alphaHelper;
     }


     @Override
     public void setPressed(boolean pressed) {
          super.setPressed(pressed);
         getAlphaViewHelper().applyAlpha(this, pressed);
      }
}
