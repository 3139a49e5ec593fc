/*
 * Click event userlist_click, not real-time, describing one tapped player by uid, tag, level,
 * distance and status, each sent as a string that defaults to empty.
 */
package com.melvabex.gscommoncomponent.track.code;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

/**
 * 说明：点击大厅玩友列表的玩家
 */
@Track(isRealTime = false, md_etype = LogType.Click, md_eid = "userlist_click")
public class TrackUserListClick implements ProguardKeep {
    public String visit_uid = "";
    public String visit_tag = "";
    public String visit_level = "";
    public String visit_distance = "";
    public String visit_status = "";
}
