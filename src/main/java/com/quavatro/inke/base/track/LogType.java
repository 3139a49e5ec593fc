package com.quavatro.inke.base.track;

import com.quavatro.inke.base.track.util.TrackCollections;

import java.io.Serializable;
import java.util.Map;

public enum LogType implements Serializable {
    Click,
    Visit,
    Basic,
    Quality,
    Action,
    Batch,
    Other;

    /**
     * Every constant needs an entry here. A constant without one makes getName return null, which
     * then becomes the event's type field.
     */
    public static final Map<LogType, String> type2NameMap = TrackCollections.dict(TrackCollections.pair(Click, "click"),
            TrackCollections.pair(Visit, "visit"),
            TrackCollections.pair(Basic, "basic"),
            TrackCollections.pair(Quality, "quality"),
            TrackCollections.pair(Action, "action"),
            TrackCollections.pair(Batch, "batch"),
            TrackCollections.pair(Other, "other"));

    public static String getName(LogType type) {
        return type2NameMap.get(type);
    }
}
