/*
 * Real-time click event gamerecord_click whose record_uid field is a string, empty by default,
 * rather than a numeric id.
 */
package com.melvabex.gscommoncomponent.track.code;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

/**
 * 说明：点击游戏战绩
 */
@Track(isRealTime = true, md_etype = LogType.Click, md_eid = "gamerecord_click")
public class TrackGamerecordClick implements ProguardKeep {
    public String record_uid = "";
}
