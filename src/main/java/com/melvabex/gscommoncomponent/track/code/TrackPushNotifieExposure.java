/*
 * Real-time visit event push_notifie_exposure, the exposure counterpart of push_notifie_click,
 * with the same empty-by-default source field.
 */
package com.melvabex.gscommoncomponent.track.code;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

/**
 * 说明：开启通知提示条 (exposure)
 */
@Track(isRealTime = true, md_etype = LogType.Visit, md_eid = "push_notifie_exposure")
public class TrackPushNotifieExposure implements ProguardKeep {
    public String source = "";
}
