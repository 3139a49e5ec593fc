/*
 * Click event undercover_click, not real-time, with a game_type string field that defaults to
 * empty.
 */
package com.melvabex.gscommoncomponent.track.code;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

/**
 * 说明：点击谁是卧底入口
 */
@Track(isRealTime = false, md_etype = LogType.Click, md_eid = "undercover_click")
public class TrackUndercoverClick implements ProguardKeep {
    public String game_type = "";
}
