/*
 * Keeps registered exposure listeners in a list and hands each dispatched view to every one of
 * them, in the order they were added.
 */
package com.melvabex.gsbasecomponent.exposure;

import android.view.View;

import com.melvabex.gsbasecomponent.ui.listener.ExposureListener;

import java.util.ArrayList;

public class ExposureTracker {

    private ArrayList<ExposureListener> listeners = new ArrayList<>();

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice.
     */
    public void addListener(ExposureListener listener) {
        listeners.add(listener);
    }

    public void dispatchExposure(View v) {
        if (listeners.size() > 0) {
            for (ExposureListener listener : listeners) {
                listener.onViewExposed(v);
            }
        }
    }
}
