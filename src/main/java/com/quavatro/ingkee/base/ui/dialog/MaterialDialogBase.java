/*
 * Base for bottom-sheet dialogs. The constructor inflates the subclass layout, calls initViews,
 * then sets in and out durations of 200 with accelerate-decelerate interpolators and makes the
 * sheet cancelable.
 */
package com.quavatro.ingkee.base.ui.dialog;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 依赖第三方包的Dialog的基类
 */
public abstract class MaterialDialogBase extends com.rey.material.app.BottomSheetDialog {
    protected final Context context;

    public MaterialDialogBase(Context context) {
        super(context);
        this.context = context;
        // These abstract calls run inside the superclass constructor, before subclass field
        // initializers. initViews must not rely on subclass fields, and values it stores in fields
        // that have initializers are overwritten afterwards.
        this.setContentView(getLayoutResId());
        initViews();
        applyDialogAnimations();
    }


    protected abstract int getLayoutResId();

    protected void applyDialogAnimations() {
        inDuration(200);
        outDuration(200);
        inInterpolator(new AccelerateDecelerateInterpolator());
        outInterpolator(new AccelerateDecelerateInterpolator());
        cancelable(true);
    }

    protected abstract void initViews();

}
