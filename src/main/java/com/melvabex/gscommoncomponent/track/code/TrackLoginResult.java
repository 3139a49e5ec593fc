/*
 * Real-time event login_result, filed under the click log type, with platform, error code, error
 * message and is_new, all strings that default to empty.
 */
package com.melvabex.gscommoncomponent.track.code;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

/**
 * 说明：登录结果
 */
@Track(isRealTime = true, md_etype = LogType.Click, md_eid = "login_result")
public class TrackLoginResult implements ProguardKeep {
    public String platform = "";
    public String errorcode = "";
    public String errmsg = "";
    public String is_new = "";
}
