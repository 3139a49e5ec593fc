package com.quavatro.inke.base.track;

/**
 * One tracking event as it is uploaded: the annotated object in info and the fields that
 * TrackDataBuilder computes. Instances are pooled, so recycle clears every field.
 */
public class TrackData {
    public Object info;
    public String session;
    public String when;
    public String mod;
    public String eventId;
    public String type;
    public String logId;
    public String path;
    public String userId;
    public String seq;
    public String chk;

    public void recycle() {
        info = null;
        session = null;
        when = null;
        mod = null;
        eventId = null;
        type = null;
        logId = null;
        path = null;
        userId = null;
        seq = null;
        chk = null;
    }
}
