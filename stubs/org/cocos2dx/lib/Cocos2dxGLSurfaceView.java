// Stands in for Cocos2d-x's Cocos2dxGLSurfaceView (the game engine, not served): a plain view that
// records the EGL config it was asked for; nothing is rendered.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
    public int[] eglConfig;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
        eglConfig = new int[]{redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize};
    }
}
