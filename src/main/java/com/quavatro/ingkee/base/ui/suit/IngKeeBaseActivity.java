/*
 * Base activity that ties together status bar styling, lifecycle forwarding, a shared exit
 * broadcast and a hosted page view. onCreate reads StatusBarDisabled and StatusBarStyle from the
 * concrete class and, on Android M and later, colors the bar and records that the content root
 * must be padded. Each setContentView override then applies that padding once the layout is
 * attached. Lifecycle events go to a lazily created LifecycleRegistry and on to currentView.
 * Result, permission and new-intent callbacks go to one static ActivityCallback shared by all
 * instances. Each instance registers for the local EXIT_ACTION broadcast in onCreate and
 * unregisters in onDestroy, so sending it finishes every instance still alive.
 */
package com.quavatro.ingkee.base.ui.suit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quavatro.ingkee.base.ui.statusbar.StatusBarUtils;
import com.quavatro.ingkee.base.ui.statusbar.StatusBarDisabled;
import com.quavatro.ingkee.base.ui.statusbar.StatusBarStyle;

public class IngKeeBaseActivity extends FragmentActivity implements LifecycleOwner {

    public static final String TAG = "BaseActivity";
    public static final String SOURCE_FROM_KEY = "source_from";
    public static final String EXIT_ACTION = "com.quavatro.ingkee.exit";
    /**
     * Shared by every instance and set from outside through setGlobalCallback; volatile so a
     * callback set on another thread is seen by the callbacks on the main thread.
     */
    private static volatile ActivityCallback globalCallback;
    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity; all of
     * its pending work is dropped in onDestroy.
     */
    protected Handler handler;
    /**
     * Page view that receives onResumed, onPaused and onDestroyView from this activity; subclasses
     * such as OnePageSwipebackActivity assign it.
     */
    protected IngKeeBaseView currentView;
    public boolean resumed = false;
    private String pageName;
    private OnKeyUpListener keyUpListener;
    /**
     * Set only in onCreate, on M and later, unless the class carries StatusBarDisabled; read by
     * applyFitsSystemWindows.
     */
    private boolean needsStatusBarPadding = false;

    private LifecycleRegistry lifecycleRegistry;
    /**
     * One receiver per activity, so each instance can be unregistered on its own.
     */
    private ExitReceiver exitReceiver = new ExitReceiver();

    public IngKeeBaseActivity() {
        this.handler = new Handler();
        this.currentView = null;
    }

    private void unregisterExitReceiver() {
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(exitReceiver);
    }

    /**
     * Pads the first child of android.R.id.content by the status bar height and marks it
     * fitsSystemWindows. Does nothing when padding isn't needed or no layout has been set yet.
     */
    private void applyFitsSystemWindows() {
        if (!needsStatusBarPadding) {
            return;
        }

        View content = findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup)) {
            return;
        }

        ViewGroup contentRoot = (ViewGroup) content;
        if (contentRoot.getChildCount() > 0) {
            View contentRootView = contentRoot.getChildAt(0);
            applyStatusBarPadding(contentRootView);
            contentRootView.setFitsSystemWindows(true);
        }
    }

    public static ActivityCallback getGlobalCallback() {
        return globalCallback;
    }

    private void registerExitReceiver() {
        // Registered through LocalBroadcastManager, so only broadcasts sent through the same
        // manager in this process reach it.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(exitReceiver, new IntentFilter(EXIT_ACTION));
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        // Creates the registry on first call and returns the same instance afterwards; each
        // lifecycle override below reports to this one registry.
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
        }
        return lifecycleRegistry;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded after the framework's own handling; nothing happens when no global callback is
        // set.
        ActivityCallback callback = getGlobalCallback();
        if (callback != null) {
            callback.onActivityResult2(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the field directly, so getLifecycle must already have created the registry.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);

        boolean nonStatusBar = false;
        if (getClass().isAnnotationPresent(StatusBarDisabled.class)) {
            nonStatusBar = true;
        }

        // The bar is only restyled from M on, where the light-icon flag exists. Without
        // StatusBarStyle the result is a white bar with LIGHT_STATUS_BAR. An annotation given
        // without arguments instead yields its own default color 0xFF00D8C9.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                && !nonStatusBar) {
            needsStatusBarPadding = true;
            int nStatusColor = 0xFFFFFFFF;
            int nSystemUiFlagType = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

            StatusBarStyle anno = getClass().getAnnotation(StatusBarStyle.class);
            if (anno != null) {
                nStatusColor = anno.StatusColor();
                nSystemUiFlagType = anno.SystemUiFlagType();
            }

            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_VISIBLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(nStatusColor);

            // Replaces the visibility set just above rather than adding to it, so LAYOUT_STABLE is
            // dropped and the result is the chosen flag with LAYOUT_FULLSCREEN.
            window.getDecorView().setSystemUiVisibility(
                    nSystemUiFlagType
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Registered on every API level, independent of the status bar setup.
        registerExitReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // ON_DESTROY is reported, the receiver removed and the page view destroyed before
        // ActivityLeakCleaner runs.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);

        unregisterExitReceiver();

        if (currentView != null) {
            currentView.onDestroyView();
        }

        if (handler != null) {
            // A null token removes every pending callback and message, so nothing posted through
            // handler runs after destruction.
            handler.removeCallbacksAndMessages(null);
        }

        ActivityLeakCleaner.releaseActivity(this);
        ActivityLeakCleaner.releaseObject((Object) this);
        ActivityLeakCleaner.releaseResources(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A listener returning true consumes the key; otherwise the default handling runs.
        if ((keyUpListener != null && keyUpListener.onKeyUp(keyCode, event))) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        ActivityCallback callback = getGlobalCallback();
        if (callback != null) {
            callback.onNewIntent2(this, intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);

        // The flag is cleared before the page view is told it is paused.
        resumed = false;
        if (currentView != null) {
            currentView.onPaused();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so this transparent background replaces any window background set
        // during a subclass's onCreate.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        ActivityCallback callback = getGlobalCallback();
        if (callback != null) {
            callback.onRequestPermissionsResult2(this, requestCode, permissions, grantResults);
        }
    }

    public IngKeeBaseView getCurrentView() {
        return currentView;
    }

    public String getPageName() {
        return pageName;
    }

    @Override
    protected void onResume() {
        super.onResume();

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);

        resumed = true;
        if (currentView != null) {
            currentView.onResumed();
        }
    }

    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @TargetApi(19)
    protected void setTranslucentStatusBar() {

        // Model MP1503 is skipped; on KitKat and later the translucent flag is only ever added
        // here, never cleared.
        if ("MP1503".equals(Build.MODEL)) {
            return;
        }

        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void applyStatusBarPadding(View view) {

        if ("MP1503".equals(Build.MODEL)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Overwrites all four paddings: a 72 px bar gives left 0, top 72, right 0, bottom 0,
            // discarding any padding the view had.
            view.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onStop() {
        super.onStop();

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super, so the inflated root already exists as the first child of the content
        // frame.
        applyFitsSystemWindows();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyFitsSystemWindows();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyFitsSystemWindows();
    }

    /**
     * Return true to consume the key-up event and skip the activity's default handling.
     */
    public interface OnKeyUpListener {
        boolean onKeyUp(int keyCode, KeyEvent event);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }

        try {
            // Uses the focused view's window token; with nothing focused, the keyboard is left as
            // it is.
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示键盘
     */
    public boolean showKeyboard(Context mContext, EditText mEt) {
        // The field is made focusable and focused first, because showSoftInput acts on a view that
        // has focus. Returns the service's answer, or false if anything throws.
        try {
            mEt.setFocusable(true);
            mEt.setFocusableInTouchMode(true);
            mEt.requestFocus();
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean result = imm.showSoftInput(mEt,
                    InputMethodManager.SHOW_FORCED);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setGlobalCallback(ActivityCallback callback) {
        globalCallback = callback;
    }

    public void setKeyUpListener(OnKeyUpListener listener) {
        keyUpListener = listener;
    }

    /**
     * Installed with setGlobalCallback; each method receives the activity that got the framework
     * callback, so one implementation can serve all instances.
     */
    public interface ActivityCallback {
        void onActivityResult2(IngKeeBaseActivity activity, int requestCode, int resultCode, Intent data);
        void onRequestPermissionsResult2(IngKeeBaseActivity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
        void onNewIntent2(IngKeeBaseActivity activity, Intent intent);
    }

    /**
     * Inner class, so onReceive can finish the enclosing activity; any other action is ignored.
     */
    private final class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (EXIT_ACTION.equals(action)) {
                finish();
            }
        }
    }
}
