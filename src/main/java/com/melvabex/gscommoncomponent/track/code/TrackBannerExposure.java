/*
 * Tracking payload for a banner exposure, annotated with @Track as a non-real-time Visit event
 * with two empty-string fields.
 */
package com.melvabex.gscommoncomponent.track.code;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.Track;
import com.quavatro.inke.base.track.LogType;

/**
 * 说明：banner曝光
 */
@Track(isRealTime = false, md_etype = LogType.Visit, md_eid = "banner_exposure")
public class TrackBannerExposure implements ProguardKeep {
    public String which_function = "";
    public String banner_pos = "";
}
