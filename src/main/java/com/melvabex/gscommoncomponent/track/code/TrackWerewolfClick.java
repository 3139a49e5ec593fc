/*
 * Click event werewolf_click, not real-time, with a game_type string field that defaults to empty.
 */
package com.melvabex.gscommoncomponent.track.code;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

/**
 * 说明：点击狼人杀入口（6/7/9/12 人）
 */
@Track(isRealTime = false, md_etype = LogType.Click, md_eid = "werewolf_click")
public class TrackWerewolfClick implements ProguardKeep {
    public String game_type = "";
}
