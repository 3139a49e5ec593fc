/*
 * Real-time click event login_click whose one field, platform, is a string that starts empty.
 */
package com.melvabex.gscommoncomponent.track.code;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

/**
 * 说明：点击第三方登录
 */
@Track(isRealTime = true, md_etype = LogType.Click, md_eid = "login_click")
public class TrackLoginClick implements ProguardKeep {
    public String platform = "";
}
