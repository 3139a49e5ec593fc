/*
 * Kinds of tracking log, each mapped to the lowercase name that TrackDataBuilder stores as
 * TrackData.type.
 */
package com.quavatro.inke.base.track;

import com.quavatro.ingkee.tracker.utils.CollectionUtils;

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
     * Read-only map covering all seven constants, so getName returns a name for every constant and
     * null only for a null argument.
     */
    public static final Map<LogType, String> type2NameMap = CollectionUtils.dict(CollectionUtils.pair(Click, "click"),
            CollectionUtils.pair(Visit, "visit"),
            CollectionUtils.pair(Basic, "basic"),
            CollectionUtils.pair(Quality, "quality"),
            CollectionUtils.pair(Action, "action"),
            CollectionUtils.pair(Batch, "batch"),
            CollectionUtils.pair(Other, "other"));

    public static String getName(LogType type) {
        return type2NameMap.get(type);
    }
}
