package torviNor.beauty.track;

/**
 * 说明：美颜面板的 tab 展示（type: beauty / newbeauty / filter）
 */
public class TrackBeautyTabShow {
    public String type = "";
    public String live_id = "";
}
