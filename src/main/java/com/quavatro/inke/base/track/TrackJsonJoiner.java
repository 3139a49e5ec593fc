/*
 * Serializes each event to JSON and joins the results with newlines, one event per line, in list
 * order.
 */
package com.quavatro.inke.base.track;

import androidx.annotation.NonNull;

import com.google.common.base.Joiner;
import com.quavatro.ingkee.json.JsonUtils;
import com.quavatro.ingkee.tracker.utils.CollectionUtils;
import android.text.TextUtils;

import java.util.List;

import rx.functions.Func1;

public class TrackJsonJoiner {

    private TrackJsonJoiner() {
    }

    @NonNull
    public static <T> String join(@NonNull List<? extends T> events) {

        Joiner separator = Joiner.on("\n").skipNulls();
        return separator.join(CollectionUtils.transform(events, new Func1<T, String>() {

            @Override
            public String call(T event) {

                String json = JsonUtils.toJson(event);
                // Empty or null output becomes null, so skipNulls drops that event instead of
                // leaving a blank line.
                return TextUtils.isEmpty(json) ? null : json;
            }
        }));
    }

}
