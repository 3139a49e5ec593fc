/*
 * Real-time visit event gamerecord_visit; gamerecord_user_uid is carried as a string and stays
 * empty unless it is set.
 */
package com.melvabex.gscommoncomponent.track.code;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

/**
 * 说明：游戏战绩页访问
 */
@Track(isRealTime = true, md_etype = LogType.Visit, md_eid = "gamerecord_visit")
public class TrackGamerecordVisit implements ProguardKeep {
    public String gamerecord_user_uid = "";
}
