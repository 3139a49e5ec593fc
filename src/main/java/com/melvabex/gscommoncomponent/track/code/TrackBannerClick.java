/*
 * Tracking payload for a banner click, annotated with @Track as a non-real-time Click event with
 * two empty-string fields.
 */
package com.melvabex.gscommoncomponent.track.code;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.Track;
import com.quavatro.inke.base.track.LogType;

/**
 * 说明：点击banner
 */
@Track(isRealTime = false, md_etype = LogType.Click, md_eid = "banner_click")
public class TrackBannerClick implements ProguardKeep {
    public String which_function = "";
    public String banner_pos = "";
}
