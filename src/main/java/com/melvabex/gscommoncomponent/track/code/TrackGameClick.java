/*
 * Click event game_click, not real-time; SGGameService.report fills game_type with the game id
 * turned into a string.
 */
package com.melvabex.gscommoncomponent.track.code;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

/**
 * 说明：点击大厅的游戏
 */
@Track(isRealTime = false, md_etype = LogType.Click, md_eid = "game_click")
public class TrackGameClick implements ProguardKeep {
    public String game_type = "";
}
