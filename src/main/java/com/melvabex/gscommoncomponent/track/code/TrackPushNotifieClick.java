/*
 * Real-time click event push_notifie_click with one string field, source, which stays empty unless
 * the caller sets it.
 */
package com.melvabex.gscommoncomponent.track.code;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

/**
 * 说明：开启通知提示条 (click)
 */
@Track(isRealTime = true, md_etype = LogType.Click, md_eid = "push_notifie_click")
public class TrackPushNotifieClick implements ProguardKeep {
    public String source = "";
}
