package com.quavatro.inke.base.track;

import androidx.annotation.h0;

import com.quavatro.ingkee.base.utils.guava.Joiner;
import com.quavatro.ingkee.json.JsonUtils;
import com.quavatro.inke.base.track.util.TrackCollections;
import com.quavatro.inke.base.track.util.TrackTextUtils;

import java.util.List;

import rx.functions.Func1;

public class TrackJsonJoiner {

    private TrackJsonJoiner() {
    }

    @h0
    public static <T> String join(@h0 List<? extends T> events) {

        // One JSON document per line. Events that serialize to empty text are dropped rather than
        // leaving blank lines. An empty list gives an empty string.
        Joiner separator = Joiner.on("\n").skipNulls();
        return separator.join(TrackCollections.transform(events, new Func1<T, String>() {

            @Override
            public String call(T event) {

                String json = JsonUtils.toJson(event);
                return TrackTextUtils.isEmpty(json) ? null : json;
            }
        }));
    }

}
