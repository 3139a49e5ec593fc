/*
 * Visit event userlist_slide, not real-time, carrying a list of Info entries, one per visible
 * player, each with the same five string fields as userlist_click. The list starts empty and not
 * null, so callers can add to it without creating one.
 */
package com.melvabex.gscommoncomponent.track.code;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：大厅玩友列表滑动停下时可见的玩家
 */
@Track(isRealTime = false, md_etype = LogType.Visit, md_eid = "userlist_slide")
public class TrackUserlistSlide implements ProguardKeep {
    public List<Info> visit = new ArrayList<>();

    /** 一个可见的玩家 */
    public static class Info implements ProguardKeep {
        public String visit_uid = "";
        public String visit_tag = "";
        public String visit_level = "";
        public String visit_distance = "";
        public String visit_status = "";
    }
}
