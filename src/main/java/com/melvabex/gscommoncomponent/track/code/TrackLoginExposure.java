package com.melvabex.gscommoncomponent.track.code;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

/**
 * 说明：登录页曝光
 */
@Track(isRealTime = false, md_etype = LogType.Visit, md_eid = "login_exposure")
public class TrackLoginExposure implements ProguardKeep {
}
