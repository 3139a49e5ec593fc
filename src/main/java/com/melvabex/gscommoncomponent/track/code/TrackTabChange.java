/*
 * Real-time click event tab_change with one string field, type, that defaults to empty.
 */
package com.melvabex.gscommoncomponent.track.code;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

/**
 * 说明：切换主界面tab
 */
@Track(isRealTime = true, md_etype = LogType.Click, md_eid = "tab_change")
public class TrackTabChange implements ProguardKeep {
    public String type = "";
}
