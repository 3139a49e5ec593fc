/*
 * Tracking payload for a profile follow click, annotated with @Track as a real-time Click event
 * carrying the followed uid.
 */
package com.melvabex.gscommoncomponent.track.code;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.Track;
import com.quavatro.inke.base.track.LogType;

/**
 * 说明：用户页面-点击关注
 */
@Track(isRealTime = true, md_etype = LogType.Click, md_eid = "profile_follow_click")
public class TrackProfileFollowClick implements ProguardKeep {
    public String follow_uid = "";
}
