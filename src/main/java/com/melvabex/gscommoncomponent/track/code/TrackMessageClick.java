/*
 * Tracking payload for a message click, annotated with @Track as a real-time Click event carrying
 * one string field.
 */
package com.melvabex.gscommoncomponent.track.code;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.Track;
import com.quavatro.inke.base.track.LogType;

/**
 * 说明：消息点击
 */
@Track(isRealTime = true, md_etype = LogType.Click, md_eid = "message_click")
public class TrackMessageClick implements ProguardKeep {
    public String message_send_click = "";
}
