/*
 * Click event kingkong_click, not real-time; btn_type names the tapped hall button as a string,
 * empty by default.
 */
package com.melvabex.gscommoncomponent.track.code;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

/**
 * 说明：点击大厅的金刚位（排行、家族、商城、客服）
 */
@Track(isRealTime = false, md_etype = LogType.Click, md_eid = "kingkong_click")
public class TrackKingkongClick implements ProguardKeep {
    public String btn_type = "";
}
