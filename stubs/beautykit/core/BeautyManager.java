package beautykit.core;

import android.content.Context;

import beautykit.core.bridge.BridgeProvider;
import beautykit.core.bridge.TrackListener;
import beautykit.core.model.BaseConfig;
import beautykit.core.model.BeautyConfig;
import beautykit.core.model.BeautyState;
import beautykit.core.model.FilterConfig;
import beautykit.core.model.TabInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the beauty SDK (beauty.core / beautykit.core, not served): no rendering; it keeps
 * the panel's state and configs and records every setting it is given, so they can be read back.
 */
public class BeautyManager implements BridgeProvider {
    /** Features: 1 beauty, 2 filter, 4 advanced. The stand-in has no advanced resources. */
    private static final int SUPPORTED = 1 | 2;

    private final TrackListener bridge;
    private BeautyState state = new BeautyState();
    private final TabInfo beautyInfo = new TabInfo(new BeautyConfig());
    private final TabInfo filterInfo = new TabInfo(new FilterConfig());
    private final TabInfo advancedInfo = new TabInfo(new BaseConfig());

    /** Recorded settings: param type to value (0 filter strength, 1 skin, 2 white). */
    public final Map<Integer, Float> params = new HashMap<>();
    /** Face reshape type to value (0 face, 1 eye). */
    public final Map<Integer, Float> faceReshape = new HashMap<>();
    /** Resource type to loaded path (3 filter). */
    public final Map<Integer, String> resources = new HashMap<>();
    /** Last saved config of each kind. */
    public final Map<Class<?>, BaseConfig> savedConfigs = new HashMap<>();
    public int[] beautyParam;
    public float[] stBeauty;
    public boolean enabled;
    public int mode;

    /** @param bridge the host's bridge: resource requests and reports */
    public BeautyManager(TrackListener bridge) {
        this.bridge = bridge;
    }

    public static boolean isSupportST(Context context) {
        return true;
    }

    public boolean isSupport(int feature) {
        return (SUPPORTED & feature) != 0;
    }

    @Override
    public TrackListener getBridge() {
        return bridge;
    }

    public BeautyState getState() {
        return state;
    }

    public void updateState(BeautyState state) {
        this.state = state;
    }

    public TabInfo getBeautyInfo() {
        return beautyInfo;
    }

    public TabInfo getFilterInfo() {
        return filterInfo;
    }

    public TabInfo getAdvancedInfo() {
        return advancedInfo;
    }

    public void saveConfig(BaseConfig config) {
        savedConfigs.put(config.getClass(), config);
    }

    public void setParam(int type, float value) {
        params.put(type, value);
    }

    public void setFaceReshape(int type, float value) {
        faceReshape.put(type, value);
    }

    public void setSTBeauty(float eyeLarge, float face, int type) {
        stBeauty = new float[]{eyeLarge, face, type};
    }

    public void setBeautyParam(int whitening, int smoothness, int ruddiness, int sharpen) {
        beautyParam = new int[]{whitening, smoothness, ruddiness, sharpen};
    }

    public void enable(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void loadResource(int type, String path) {
        resources.put(type, path);
    }
}
