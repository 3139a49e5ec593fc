/*
 * Single-page activity that wraps the window content in a FullSwipeBackLayout, so a completed
 * swipe finishes it, and shows one IngKeeBaseView inside R.id.container. onCreate loads
 * R.layout.container, which also triggers the swipe wrapping through the setContentView overrides.
 * It then calls initContent, a subclass hook that can call showPage to create and attach the page.
 */
package com.quavatro.ingkee.base.ui.suit;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.quavatro.ingkee.base.ui.R;
import com.quavatro.ingkee.swipeback.FullSwipeBackLayout;
import com.quavatro.ingkee.swipeback.SwipeBackHelper;

/**
 * 单个界面
 */

public abstract class OnePageSwipebackActivity extends IngKeeBaseActivity {

    private FullSwipeBackLayout swipeBackLayout;

    public FullSwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
    protected void applyEnterAnimation() {
        overridePendingTransition(R.anim.slide_right_in, 0);
    }

    protected void applyExitAnimation() {
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    protected void initSwipeBack() {
        // Prevents wrapping twice when setContentView runs again while the swipe layout is still
        // attached.
        if (swipeBackLayout != null && swipeBackLayout.getParent() != null) {
            return;
        }

        swipeBackLayout = new FullSwipeBackLayout(this);
        swipeBackLayout.addOnSwipeProgressChangedListener(new FullSwipeBackLayout.OnSwipeProgressChangedListener() {
            @Override
            public void onSwipeProgressChanged(float fractionAnchor, float fractionScreen) {
                // Either fraction reaching 1 means the swipe completed.
                // overridePendingTransition(0, 0) comes after finish(), so it replaces the
                // slide-out animation set there with none.
                if (fractionAnchor >= 1 || fractionScreen >= 1) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });
        SwipeBackHelper.bind(this);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Moves the decor view's first child into the swipe layout and puts that layout in its
        // place, so all window content moves with the swipe.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        ViewGroup child = (ViewGroup) rootView.getChildAt(0);
        rootView.removeView(child);
        swipeBackLayout.addView(child);
        rootView.addView(swipeBackLayout);
    }

    public void resetSwipeBack() {
        if (swipeBackLayout != null) {
            swipeBackLayout.reset();
        }
    }

    protected void showPage(Class<?> viewClass, ViewParam viewParam) {

        if (viewClass == null) {
            return;
        }

        // currentView is overwritten before the null check, so a null result from ViewFactory also
        // clears the previous reference.
        currentView = ViewFactory.create(this, viewClass, viewParam);
        if (currentView == null) {
            return;
        }

        ViewGroup groupView = getContainer();
        // The new view fills the container and is added on top of any views already in it.
        groupView.addView(currentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Marked loaded before onShow, so loaded is already true inside onShow.
        currentView.markLoaded();
        currentView.onShow();
    }

    @Override
    public void finish() {
        super.finish();
        applyExitAnimation();
    }

    protected abstract void initContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyEnterAnimation();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container);
        // The window background comes from getBackgroundColorRes, which subclasses may override.
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, getBackgroundColorRes())));
        initContent();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initSwipeBack();
    }

    protected int getBackgroundColorRes(){
        return R.color.inke_color_29;
    }

    /**
     * Looks up R.id.container in the current content; showPage needs it to exist.
     */
    protected ViewGroup getContainer() {
        return (ViewGroup) findViewById(R.id.container);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initSwipeBack();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initSwipeBack();
    }
}
