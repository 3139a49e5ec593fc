/*
 * Click event amongus_click, not sent in real time, whose one field game_type is a string that
 * defaults to empty.
 */
package com.melvabex.gscommoncomponent.track.code;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

/**
 * 说明：点击太空杀入口
 */
@Track(isRealTime = false, md_etype = LogType.Click, md_eid = "amongus_click")
public class TrackAmongusClick implements ProguardKeep {
    public String game_type = "";
}
