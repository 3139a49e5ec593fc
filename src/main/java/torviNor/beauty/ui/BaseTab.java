package torviNor.beauty.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.quavatro.meelivevideo.VideoManager;

import beautykit.core.BeautyManager;
import beautykit.core.bridge.BridgeProvider;
import beautykit.core.model.BaseConfig;
import beautykit.core.model.TabInfo;

/**
 * One page of the beauty window. The window activates the shown tab and deactivates the one it
 * leaves; the config comes once from the tab's info in the beauty SDK and is edited in place.
 */
public abstract class BaseTab extends FrameLayout {

    /** 0 filter, 1 beauty, 2 advanced (newbeauty). */
    public final int tabType;
    public final String title;

    protected final Context context;
    protected final BeautyManager beautyManager;
    protected final VideoManager videoManager;
    protected final BridgeProvider bridgeProvider;

    protected String liveId;
    protected boolean isLiving;
    /** Clicks are reported only while the tab is shown. */
    protected boolean reportEnabled;
    private boolean released;
    private BaseConfig config;

    protected BaseTab(Context context, BeautyTabWindow window, BeautyManager manager, VideoManager videoManager, int tabType, String title) {
        super(context);
        this.context = context;
        this.beautyManager = manager;
        this.videoManager = videoManager;
        this.bridgeProvider = manager;
        this.tabType = tabType;
        this.title = title;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setLivingState(boolean living) {
        this.isLiving = living;
    }

    public void activate() {
        onShow();
    }

    public void deactivate() {
        onHide();
    }

    /** The window is closing: a shown tab is hidden first, so it saves its config. */
    public void release() {
        if (isTabShowing()) {
            onHide();
        }
        released = true;
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isTabShowing() {
        return reportEnabled;
    }

    public void onShow() {
        reportEnabled = true;
    }

    public void onHide() {
        reportEnabled = false;
    }

    public BaseConfig getConfig() {
        if (config == null) {
            TabInfo info = getTabInfo();
            config = info == null ? null : info.config;
        }
        return config;
    }

    public abstract TabInfo getTabInfo();

    protected abstract void commitConfig();
}
