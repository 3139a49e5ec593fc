/*
 * Shows a beauty-level selector (none plus four presets) with whitening and skin sliders, and eye
 * and face-reshape sliders when the device reports support; it pushes every change to the
 * VideoManager and keeps the shared BeautyConfig in step. Choosing a level goes through
 * onCheckedChanged to setBeautyLevel, which moves the sliders to that level's presets. Those
 * setProgress calls, when they change a value, fire onProgressChanged, which routes to applyWhite,
 * applySkin or applyFaceReshape to update the video pipeline. While isZegoSending is true, values
 * go out through the four-argument setBeautyParam; otherwise they go through indexed
 * setParamBeauty or setParamFaceReshape calls scaled to 0..1. The config is saved when a drag
 * ends, on a level change and on hide, and click reports are held back until the first restore in
 * applyDefaults has run.
 */
package torviNor.beauty.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import torviNor.beauty.track.TrackBeautyClick;

import com.quavatro.meelivevideo.R;
import com.quavatro.meelivevideo.VideoManager;

import beautykit.core.BeautyManager;
import beautykit.core.bridge.TrackListener;
import beautykit.core.model.BeautyConfig;
import beautykit.core.model.TabInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美颜美型(美颜和美型)
 */
public class BeautyTab extends BaseTab implements RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Index into the level tables used when the stored level is -2 or lower; 2 selects the third
     * preset (radioLevel3).
     */
    public static final int DEFAULT_LEVEL = 2;

    /**
     * Upper bound of the eye slider; the eyeDefaults presets (4..9) all fall inside it.
     */
    public static final int EYE_MAX = 15;


    /**
     * Whitening preset per level, indexed 0..3 by BeautyConfig.level; the last entry (86) is also
     * the white slider's maximum. On the sending path the white value is passed as the third
     * setBeautyParam argument.
     */
    public static final int[] WHITE_LEVELS = new int[]{
            10,
            46,
            74,
            86
    };
    /**
     * Skin preset per level, indexed like WHITE_LEVELS; the last entry (66) is the skin slider's
     * maximum, and on the sending path the skin value is the first setBeautyParam argument.
     */
    public static final int[] SKIN_LEVELS = new int[]{
            40,
            50,
            60,
            66
    };

    /**
     * Per-level value sent only as the second setBeautyParam argument; no slider drives it.
     */
    public static final int[] SECOND_LEVELS = new int[]{
            20,
            52,
            64,
            100
    };

    /**
     * Per-level value sent only as the fourth setBeautyParam argument; no slider drives it.
     */
    public static final int[] FOURTH_LEVELS = new int[]{
            16,
            16,
            23,
            40
    };

    private RadioButton radioNone;
    private RadioButton radioLevel1;
    private RadioButton radioLevel2;
    private RadioButton radioLevel3;
    private RadioButton radioLevel4;
    private ViewGroup levelContainer;
    private SeekBar whiteSeekBar;
    private SeekBar skinSeekBar;

    private ViewGroup stContainer;
    private SeekBar eyeSeekBar;
    /**
     * Eye slider preset per level; setBeautyLevel and applyDefaults index it with the level 0..3.
     */
    final int[] eyeDefaults = new int[]{
            4,
            5,
            8,
            9
    };
    private SeekBar faceSeekBar;
    /**
     * Face slider preset per level; its last entry (53) doubles as the face slider's maximum.
     */
    final int[] faceDefaults = new int[]{
            18,
            27,
            31,
            53
    };
    /**
     * Set once in initViews; when false the eye and face sliders have no listener, so their
     * progress never reaches the video pipeline.
     */
    private boolean stSupported = false;
    /**
     * True until the first onShow, which restores the saved config; later shows re-push the
     * current slider positions instead.
     */
    private boolean firstLoad = true;
    /**
     * Stays false until applyDefaults finishes, so the radio change fired while restoring is not
     * reported by trackClick. onCheckedChanged clears it and then puts back its earlier value.
     */
    private boolean levelChanging = false;

    protected BeautyTab(Context context, BeautyTabWindow window, BeautyManager manager, VideoManager videoManager, int version) {
        super(context, window, manager, videoManager, 1, "美颜");
        initViews();
    }

    /**
     * Writes the four values into the config, then checks the radio for level (0..3; any other
     * value selects none). When checking the radio changes the selection, it fires
     * onCheckedChanged, which resets the sliders and config to that level's presets. The
     * setProgress calls that follow restore the passed values, so they must stay after the radio
     * check.
     */
    private void applyConfig(int level, int whiteValue, int rougeValue, int eyelargeValue, int eyebrightValue) {
        BeautyConfig config = getConfig();
        config.white = whiteValue;
        config.skin = rougeValue;
        config.eye = eyelargeValue;
        config.face = eyebrightValue;

        switch (level) {
            case 0:
                radioLevel1.setChecked(true);
                whiteSeekBar.setProgress(whiteValue);
                skinSeekBar.setProgress(rougeValue);
                break;

            case 1:
                radioLevel2.setChecked(true);
                whiteSeekBar.setProgress(whiteValue);
                skinSeekBar.setProgress(rougeValue);
                break;

            case 2:
                radioLevel3.setChecked(true);
                whiteSeekBar.setProgress(whiteValue);
                skinSeekBar.setProgress(rougeValue);
                break;
            case 3:
                radioLevel4.setChecked(true);
                whiteSeekBar.setProgress(whiteValue);
                skinSeekBar.setProgress(rougeValue);
                break;

            default:
                radioNone.setChecked(true);
                break;
        }

        // Eye and face are restored only when supported, because otherwise their sliders have no
        // listener and the values would not reach the video manager.
        if (stSupported) {
            eyeSeekBar.setProgress(eyelargeValue);
            faceSeekBar.setProgress(eyebrightValue);
        }

    }

    /**
     * Restores the saved state on first show: a level of -2 or lower becomes DEFAULT_LEVEL, and
     * each value of -1 or lower falls back to that level's preset. For example, level 1 with white
     * -1 gives WHITE_LEVELS[1] = 46. If the radio views are not bound yet, only the level is
     * written back.
     */
    private void applyDefaults() {
        BeautyConfig config = getConfig();

        int oldLevel = config.level;
        if (oldLevel <= -2) {
            oldLevel = DEFAULT_LEVEL;
        }
        config.level = oldLevel;

        if (null == radioNone || null == radioLevel1 || null == radioLevel2 || null == radioLevel3 || null == radioLevel4) {
            //not prepared yet
            //just save here
        } else {
            final int white = config.white > -1 ? config.white : WHITE_LEVELS[oldLevel];
            final int rouge = config.skin > -1 ? config.skin : SKIN_LEVELS[config.level];
            final int eyelarge = config.eye > -1 ? config.eye : eyeDefaults[config.level];
            final int eyebright = config.face > -1 ? config.face : faceDefaults[config.level];
            applyConfig(oldLevel, white, rouge, eyelarge, eyebright);
        }
        // Reporting is switched on only after the restore, so the programmatic radio check above
        // does not produce a click report.
        levelChanging=true;
    }

    /**
     * Inflates the layout into this view and binds the controls. Slider maxima come from the last
     * table entries: white 86, skin 66, face 53, and eye uses EYE_MAX 15.
     */
    private void initViews() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.mv_lib_layout_beauty_window_beauty, this, true);
        RadioGroup buttons = contentView.findViewById(R.id.bw_beauty_radio_group);
        radioNone = contentView.findViewById(R.id.bw_beauty_radio_0);
        radioLevel1 = contentView.findViewById(R.id.bw_beauty_radio_1);
        radioLevel2 = contentView.findViewById(R.id.bw_beauty_radio_2);
        radioLevel3 = contentView.findViewById(R.id.bw_beauty_radio_3);
        radioLevel4 = contentView.findViewById(R.id.bw_beauty_radio_4);

        levelContainer = contentView.findViewById(R.id.bw_beauty_seek_container_1);
        whiteSeekBar = contentView.findViewById(R.id.bw_beauty_seekbar_white);
        skinSeekBar = contentView.findViewById(R.id.bw_beauty_seekbar_skin);

        stContainer = contentView.findViewById(R.id.bw_beauty_seek_container_2);
        eyeSeekBar = contentView.findViewById(R.id.bw_beauty_seekbar_eye);
        faceSeekBar = contentView.findViewById(R.id.bw_beauty_seekbar_face);

        whiteSeekBar.setMax(WHITE_LEVELS[WHITE_LEVELS.length - 1]);
        skinSeekBar.setMax(SKIN_LEVELS[SKIN_LEVELS.length - 1]);
        eyeSeekBar.setMax(EYE_MAX);
        faceSeekBar.setMax(faceDefaults[faceDefaults.length - 1]);

        buttons.setOnCheckedChangeListener(this);
        whiteSeekBar.setOnSeekBarChangeListener(this);
        skinSeekBar.setOnSeekBarChangeListener(this);


        // Support is checked once here with the application context. setBeautyLevel later shows
        // the reshape container only when this is true.
        stSupported = VideoManager.isSupportSTBeautyForLiving(context.getApplicationContext());
        if (stSupported) {
            this.stContainer.setVisibility(VISIBLE);
            eyeSeekBar.setOnSeekBarChangeListener(this);
            faceSeekBar.setOnSeekBarChangeListener(this);
        } else {
            this.stContainer.setVisibility(GONE);
        }
    }

    /**
     * Reads both reshape sliders and scales the progress by 1/100, so eye 8 becomes 0.08 and face
     * 31 becomes 0.31. While sending, it passes both to applySTBeauty; otherwise it sends eye on
     * index 1 and face on index 0. The config always stores the raw progress, not the scaled
     * value.
     */
    private void applyFaceReshape() {
        float eyelarge = eyeSeekBar.getProgress() * 1.f / 100f;
        float face = faceSeekBar.getProgress() * 1.f / 100f;

        boolean isZegoSending = videoManager.isZegoSending();
        if (isZegoSending) {
            applySTBeauty(eyelarge, face);
        } else {
            videoManager.setParamFaceReshape(1, eyelarge);//大眼
            videoManager.setParamFaceReshape(0, face);//美型
        }
        BeautyConfig config = getConfig();
        config.eye = eyeSeekBar.getProgress();
        config.face = faceSeekBar.getProgress();

    }

    /**
     * Does nothing when reshape is unsupported; the third argument is fixed at 0.
     */
    private void applySTBeauty(float eyelarge, float face) {
        if (stSupported) {
            videoManager.setSTBeauty(eyelarge, face, 0);
        }
    }

    /**
     * With a level selected and sending active, it sends all four parameters together, with the
     * level presets around the white value; level 2 with white 50 gives setBeautyParam(60, 64, 50,
     * 23). Without sending, it sets index 2 to white/100. With no level selected, sending keeps
     * the value and passes (0, 0, white, 0), while the non-sending path stores 0 and zeroes index
     * 2 whatever the slider shows.
     */
    private void applyWhite(int white) {
        BeautyConfig config = getConfig();
        boolean isZegoSending = videoManager.isZegoSending();
        if (config.level > -1) {
            if (isZegoSending) {
                setBeautyParam(SKIN_LEVELS[config.level], SECOND_LEVELS[config.level], white, FOURTH_LEVELS[config.level]);
            } else {
                videoManager.setParamBeauty(2, white * 1.f / 100f);//美白
            }
            config.white = white;
            videoManager.enableBeauty(true);
        } else {
            if (isZegoSending) {
                config.white = white;
                setBeautyParam(0, 0, white, 0);
            } else {
                config.white = 0;
                videoManager.setParamBeauty(2, 0);//美白
            }
        }
    }

    private void setBeautyParam(int whiteningLevel, int smoothnessLevel, int ruddinessLevel, int sharpenLevel) {
        videoManager.setBeautyParam(whiteningLevel, smoothnessLevel, ruddinessLevel, sharpenLevel);
    }

    /**
     * Mirrors applyWhite for the skin value, which here is the first setBeautyParam argument;
     * level 2 with skin 55 sends (55, 64, 74, 23). With no level selected and not sending, it
     * stores 0 and zeroes index 1.
     */
    private void applySkin(int rouge) {
        BeautyConfig config = getConfig();
        boolean isZegoSending = videoManager.isZegoSending();
        if (config.level > -1) {
            if (isZegoSending) {
                setBeautyParam(rouge, SECOND_LEVELS[config.level], WHITE_LEVELS[config.level], FOURTH_LEVELS[config.level]);
            } else {
                videoManager.setParamBeauty(1, rouge * 1.f / 100f);//美肤
            }
            config.skin = rouge;
            videoManager.enableBeauty(true);
        } else {
            if (isZegoSending) {
                config.skin = rouge;
                setBeautyParam(rouge, 0, 0, 0);
            } else {
                config.skin = 0;
                videoManager.setParamBeauty(1, 0);//美肤
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == whiteSeekBar) {
            applyWhite(progress);
        } else if (seekBar == skinSeekBar) {
            applySkin(progress);
        } else if (seekBar == eyeSeekBar) {
            applyFaceReshape();
        } else if (seekBar == faceSeekBar) {
            applyFaceReshape();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The config is saved only when a drag ends, not on every progress step.
        if (seekBar == whiteSeekBar) {
            trackClick("白皙");
        } else if (seekBar == skinSeekBar) {
            trackClick("磨皮");
        } else if (seekBar == eyeSeekBar) {
            trackClick("大眼");
        } else if (seekBar == faceSeekBar) {
            trackClick("瘦脸");
        }
        commitConfig();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Keeps the flag's incoming value so it can be put back after the level switch below.
        boolean change = levelChanging;
        levelChanging=false;
        if (checkedId == radioNone.getId()) {
            setBeautyLevel(-1);
        } else if (checkedId == radioLevel1.getId()) {
            setBeautyLevel(0);
        } else if (checkedId == radioLevel2.getId()) {
            setBeautyLevel(1);
        } else if (checkedId == radioLevel3.getId()) {
            setBeautyLevel(2);
        } else if (checkedId == radioLevel4.getId()) {
            setBeautyLevel(3);
        }
        if(change){
            this.levelChanging =true;
        }
        trackClick("level_choose");
    }

    /**
     * @param level 等级选择,适用于用户选择不同等级时
     */
    private void setBeautyLevel(int level) {
        // The level is stored before the videoManager check, so the choice persists even when no
        // video manager is attached.
        getConfig().level = level;
        if (videoManager == null) return;

        if (level > -1) {
            levelContainer.setVisibility(VISIBLE);
            if (stSupported) {
                stContainer.setVisibility(VISIBLE);
            }

            // Each setProgress that changes a value triggers the matching apply method through the
            // listener; the config fields are then set directly as well, so they hold the presets
            // even when a slider has no listener.
            whiteSeekBar.setProgress(WHITE_LEVELS[level]);
            skinSeekBar.setProgress(SKIN_LEVELS[level]);
            eyeSeekBar.setProgress(eyeDefaults[level]);
            faceSeekBar.setProgress(faceDefaults[level]);
            BeautyConfig config = getConfig();
            config.white = WHITE_LEVELS[level];
            config.skin = SKIN_LEVELS[level];
            config.eye = eyeDefaults[level];
            config.face = faceDefaults[level];

        } else {
            // Zeroing the white and skin sliders runs applyWhite and applySkin with level -1. Face
            // reshape is reset explicitly, because the eye and face sliders may have no listener.
            whiteSeekBar.setProgress(0);
            skinSeekBar.setProgress(0);
            eyeSeekBar.setProgress(0);
            faceSeekBar.setProgress(0);

            levelContainer.setVisibility(GONE);
            stContainer.setVisibility(GONE);

            videoManager.setParamFaceReshape(1, 0);//大眼
            videoManager.setParamFaceReshape(0, 0);//美型

            BeautyConfig config = getConfig();
            config.white = 0;
            config.skin = 0;
            config.eye = 0;
            config.face = 0;
        }
        commitConfig();
    }

    @Override
    protected void commitConfig() {
        BeautyConfig config = getConfig();
        // Skips the save when no BeautyManager was supplied.
        if (beautyManager != null) {
            beautyManager.saveConfig(config);
        }
    }

    @Override
    public TabInfo getTabInfo() {
        return beautyManager == null ? null : beautyManager.getBeautyInfo();
    }


    @Override
    public void onShow() {
        super.onShow();

        // Sets mode 1, zeroes beauty indices 2 and 1, then switches to mode 0, before the stored
        // or current values are applied below.
        if (videoManager != null) {
            getConfig();
            videoManager.setBeautyMode(1);
            videoManager.setParamBeauty(2, 0);
            videoManager.setParamBeauty(1, 0);
        }

        if (videoManager != null) {
            videoManager.setBeautyMode(0);
        }

        if (firstLoad) {
            applyDefaults();
            firstLoad = false;
        } else {
            // Re-sends the values shown by the sliders, rather than the saved config, to the video
            // manager.
            applyWhite(whiteSeekBar.getProgress());
            applySkin(skinSeekBar.getProgress());
            if (stSupported) {
                applyFaceReshape();
            }
        }

    }

    @Override
    public void onHide() {
        super.onHide();
        // Saves on hide so slider changes that never finished a drag are still stored.
        commitConfig();
    }

    @Override
    public BeautyConfig getConfig() {
        return (BeautyConfig) super.getConfig();
    }

    private void trackClick(String type) {
        // Reports only after the first restore and only when reporting is enabled. The level is
        // sent 1-based (none gives 0, presets give 1..4), with all four slider values, even when
        // the reshape sliders are hidden.
        if (reportEnabled && levelChanging) {
            TrackBeautyClick trackBeautyClick = new TrackBeautyClick();
            trackBeautyClick.live_id = liveId;
            trackBeautyClick.type = "beauty";
            trackBeautyClick.living = (isLiving ? "living" : "pre");

            JSONObject paras = new JSONObject();
            try {
                JSONObject beauty_param = new JSONObject();
                beauty_param.put("level", getConfig().level + 1);
                beauty_param.put("select", type);
                JSONArray attr_array = new JSONArray();
                {
                    JSONObject obj = new JSONObject();
                    obj.put("name", "白皙");
                    obj.put("value", whiteSeekBar.getProgress());
                    attr_array.put(obj);
                }
                {
                    JSONObject obj = new JSONObject();
                    obj.put("name", "磨皮");
                    obj.put("value", skinSeekBar.getProgress());
                    attr_array.put(obj);
                }
                {
                    JSONObject obj = new JSONObject();
                    obj.put("name", "大眼");
                    obj.put("value", eyeSeekBar.getProgress());
                    attr_array.put(obj);
                }
                {
                    JSONObject obj = new JSONObject();
                    obj.put("name", "瘦脸");
                    obj.put("value", faceSeekBar.getProgress());
                    attr_array.put(obj);
                }
                beauty_param.put("para", attr_array);
                paras.put("beauty", beauty_param);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            trackBeautyClick.para = paras.toString();

            TrackListener bridge = bridgeProvider.getBridge();
            if (null != bridge) {
                bridge.report(trackBeautyClick);
            }
        }
    }
}
