package com.quavatro.ingkee.autotrack.monitor.utils;

import com.quavatro.inke.base.track.TrackSession;

/**
 * Stand-in for the auto-track SDK's activity monitor (not served): the app is in the background
 * when none of its activities is started, as the tracker's session counts them.
 */
public class ActivityHelper {
    private static final ActivityHelper INSTANCE = new ActivityHelper();

    public static ActivityHelper getInstance() {
        return INSTANCE;
    }

    public boolean isBackground() {
        return !TrackSession.hasActiveComponents();
    }
}
