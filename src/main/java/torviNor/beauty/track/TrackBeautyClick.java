package torviNor.beauty.track;

/**
 * 说明：美颜面板的点击（type: beauty / filter，living: living / pre，para: 所选参数的 JSON）
 */
public class TrackBeautyClick {
    public String live_id = "";
    public String type = "";
    public String living = "";
    public String para = "";
}
