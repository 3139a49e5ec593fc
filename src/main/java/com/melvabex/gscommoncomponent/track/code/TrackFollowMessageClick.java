/*
 * Tracking payload for a follow-message click, annotated with @Track as a real-time Click event
 * carrying one uid string field.
 */
package com.melvabex.gscommoncomponent.track.code;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.Track;
import com.quavatro.inke.base.track.LogType;

/**
 * 说明：关注消息点击
 */
@Track(isRealTime = true, md_etype = LogType.Click, md_eid = "follow_message_click")
public class TrackFollowMessageClick implements ProguardKeep {
    public String follow_message_top_click_uid = "";
}
