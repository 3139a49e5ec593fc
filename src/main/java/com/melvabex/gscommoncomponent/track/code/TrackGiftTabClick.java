/*
 * Real-time click event gift_tab_click; the type field holds the tab name, default or bag as the
 * class note says, and is empty until set.
 */
package com.melvabex.gscommoncomponent.track.code;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

/**
 * 说明：礼物面板切换tab（default 礼物，bag 背包）
 */
@Track(isRealTime = true, md_etype = LogType.Click, md_eid = "gift_tab_click")
public class TrackGiftTabClick implements ProguardKeep {
    public String type = "";
}
