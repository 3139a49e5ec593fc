// Stands in for Cocos2d-x's Cocos2dxActivity (the game engine, not served): a plain activity that
// shows the game's surface view, runs "GL thread" work on the main looper and records what it was
// asked (multi-touch, screen-on); the game itself is not rebuilt.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private final Handler glHandler = new Handler(Looper.getMainLooper());
    protected Cocos2dxGLSurfaceView mGLSurfaceView;
    public boolean multiTouch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGLSurfaceView = onCreateView();
        setContentView(mGLSurfaceView);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    /** Called once the engine is set up. */
    public void afterInit() {
    }

    public void openMutilTouch() {
        multiTouch = true;
    }

    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }

    public void setKeepScreenOn(boolean value) {
        runOnUiThread(() -> mGLSurfaceView.setKeepScreenOn(value));
    }

    /** The engine reports an uncaught script error here. */
    public void cocosJSException(String location, String message, String stack) {
    }
}
