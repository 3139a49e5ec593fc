package com.melvabex.gscommoncomponent.track.code;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

/**
 * 说明：点击创建家族
 */
@Track(isRealTime = true, md_etype = LogType.Click, md_eid = "create_family_click")
public class TrackCreateFamilyClick implements ProguardKeep {
}
