package com.quavatro.ingkee.autotrack;

import android.content.Context;

/**
 * Stand-in for the auto-track SDK (in-house analytics SDK, not served): keeps its settings and
 * names where the app was installed from; it tracks nothing by itself.
 */
public class AutoTrackManager {
    private static final AutoTrackManager INSTANCE = new AutoTrackManager();
    private AutoTrackConfig config = new AutoTrackConfig();
    private String sourceInfo = "";

    public static AutoTrackManager getInstance() {
        return INSTANCE;
    }

    public void initAutoTrack(Context context, AutoTrackConfig config) {
        this.config = config;
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        sourceInfo = installer == null ? "" : installer;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public AutoTrackConfig getAutoTrackConfig() {
        return config;
    }

    public void refreshAutoTrackConfig(AutoTrackConfig config) {
        this.config = config;
    }
}
