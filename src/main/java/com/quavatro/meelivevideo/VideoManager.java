package com.quavatro.meelivevideo;

import android.content.Context;

import beautykit.core.BeautyManager;

/**
 * The room's video side as the beauty panel uses it: which engine sends the stream (Zego or the
 * own one), and the beauty settings, which go to the beauty SDK.
 */
public class VideoManager {

    private final BeautyManager beautyManager;
    /** 1 when the room's stream goes out through Zego. */
    private final int roomIsZego;

    public VideoManager(BeautyManager beautyManager, int roomIsZego) {
        this.beautyManager = beautyManager;
        this.roomIsZego = roomIsZego;
    }

    public static boolean isSupportSTBeautyForLiving(Context context) {
        return BeautyManager.isSupportST(context);
    }

    public int getRoomIsZego() {
        return roomIsZego;
    }

    public boolean isZegoSending() {
        return roomIsZego == 1;
    }

    /** @param feature 1 beauty, 2 filter, 4 advanced */
    public boolean isSupport(int feature) {
        return beautyManager.isSupport(feature);
    }

    /** @param type 0 filter strength, 1 skin, 2 white; value 0..1 */
    public void setParamBeauty(int type, float value) {
        beautyManager.setParam(type, value);
    }

    /** @param type 0 face, 1 eye; value 0..1 */
    public void setParamFaceReshape(int type, float value) {
        beautyManager.setFaceReshape(type, value);
    }

    public void setSTBeauty(float eyeLarge, float face, int type) {
        beautyManager.setSTBeauty(eyeLarge, face, type);
    }

    /** The four levels of the Zego stream's beauty. */
    public void setBeautyParam(int whitening, int smoothness, int ruddiness, int sharpen) {
        beautyManager.setBeautyParam(whitening, smoothness, ruddiness, sharpen);
    }

    public void enableBeauty(boolean enable) {
        beautyManager.enable(enable);
    }

    public void setBeautyMode(int mode) {
        beautyManager.setMode(mode);
    }

    /** @param type 3 filter */
    public void loadResourcePath(int type, String path) {
        beautyManager.loadResource(type, path);
    }
}
