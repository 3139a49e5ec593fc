/*
 * Real-time basic event startup with two string fields, start_type and is_first, both empty unless
 * the caller sets them.
 */
package com.melvabex.gscommoncomponent.track.code;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

/**
 * 说明：启动
 */
@Track(isRealTime = true, md_etype = LogType.Basic, md_eid = "startup")
public class TrackBasicStartup implements ProguardKeep {
    public String start_type = "";
    public String is_first = "";
}
