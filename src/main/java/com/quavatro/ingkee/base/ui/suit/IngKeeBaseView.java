/*
 * Base page view: a clickable FrameLayout that inflates its layout into itself, carries a
 * ViewParam and page name, and tracks resumed and loaded state. The hosting IngKeeBaseActivity
 * drives onResumed, onPaused and onDestroyView, and OnePageSwipebackActivity.showPage calls
 * markLoaded and onShow. Subclasses build a PageDelegate through one of the init methods. Only
 * those using the built-in callback have loaded set when the delegate calls back.
 */
package com.quavatro.ingkee.base.ui.suit;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavatro.ingkee.base.ui.statusbar.StatusBarUtils;

public class IngKeeBaseView extends FrameLayout implements ParentViewAware {
    protected LayoutInflater inflater;
    protected ViewParam viewParam;
    protected String tag = "";
    protected String pageName = "";
    protected PageDelegate delegate;
    protected boolean resumed = false;
    public boolean loaded;

    private IngKeeBaseView parentView;

    public IngKeeBaseView(Context context) {
        super(context);
        initView();
    }

    public IngKeeBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void onLoad() {

    }

    public void onShow() {

    }

    private void initView() {
        // Runs from each constructor after the field initializers, so viewParam is non-null after
        // construction unless setViewParam later passes null.
        if (viewParam == null) {
            viewParam = new ViewParam();
        }

        // A clickable view consumes touches, so taps do not fall through to views stacked beneath
        // this page.
        setClickable(true);

        try {
            // Only API 19 to 22 on non-MIUI, non-Flyme builds request the stable fullscreen layout
            // for this view.
            if (StatusBarUtils.needsStatusBarCompat()) {
                setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Used by createDelegate, initDelegateWithType and initDelegateWithTitle. The two methods
     * taking a callback use the caller's one instead, so loaded then depends on that callback.
     */
    private ViewCallback delegateCallback = new ViewCallback() {

        @Override
        public void onCallback() {
            markLoaded();
        }
    };

    protected PageDelegate createDelegate(ViewGroup viewGroup) {
        delegate = new PageDelegate(this.getContext(), viewGroup, delegateCallback);
        return delegate;
    }

    protected boolean isActivityFinishing() {
        Context context = getContext();
        // Returns false when the context is not itself an Activity, for example a wrapping
        // context.
        if (context != null && context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }

    public boolean isResumed() {
        return resumed;
    }

    public void onPaused() {
        if (resumed) {
            resumed = false;
        }
    }

    public void onResumed() {
        resumed = true;
    }

    public void markLoaded() {
        loaded = true;
    }

    public void onDestroyView() {
    }

    @Override
    public IngKeeBaseView getParentView() {
        return parentView;
    }

    public ViewParam getViewParam() {
        return viewParam;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    protected void setContentView(int layoutId) {
        inflater = LayoutInflater.from(getContext());
        // Attaches the inflated layout directly under this FrameLayout.
        inflater.inflate(layoutId, this, true);
    }

    protected void setPageName(String name) {
        this.pageName = name;
    }

    @Override
    public void setParentView(IngKeeBaseView parent) {
        parentView = parent;
    }

    public void setViewParam(ViewParam viewParam) {
        // Compares references; any different value, null included, replaces the current one.
        if (this.viewParam != viewParam) {
            this.viewParam = viewParam;
        }
    }

    protected void initDelegateWithCallback(ViewGroup parent, ViewCallback callback) {
        delegate = new PageDelegate(this.getContext(), parent, callback);
    }

    protected void initDelegateWithType(ViewGroup parent, int type) {
        delegate = new PageDelegate(this.getContext(), parent, delegateCallback, type);
    }

    protected void initDelegateWithTypeAndCallback(ViewGroup parent, int type, ViewCallback callback) {
        delegate = new PageDelegate(this.getContext(), parent, callback, type);
    }

    protected void initDelegateWithTitle(ViewGroup parent, String title) {
        delegate = new PageDelegate(this.getContext(), parent, delegateCallback);
        delegate.setTitle(title);
    }

}
