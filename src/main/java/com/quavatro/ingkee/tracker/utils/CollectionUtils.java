/*
 * Static helpers for the tracking code: a read-only insertion-ordered map built from pairs, a
 * null-tolerant emptiness check, pair creation, and mapping a list through an Rx Func1 into a new
 * list.
 */
package com.quavatro.ingkee.tracker.utils;

import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

public class CollectionUtils {

    private CollectionUtils() {
        // Any call, for example through reflection, fails, so no instance can exist.
        throw new AssertionError();
    }

    @SafeVarargs
    public static <K, V> Map<K, V> dict(@NonNull Pair<K, V>... pairs) {

        LinkedHashMap<K, V> map = new LinkedHashMap<>();
        for (Pair<K, V> pair : pairs) {
            // On duplicate keys the later value wins but the key keeps its first position, e.g.
            // (a,1),(b,2),(a,3) gives {a=3, b=2}.
            map.put(pair.first, pair.second);
        }

        return Collections.unmodifiableMap(map);
    }

    public static <V> boolean isEmpty(Collection<V> entries) {
        // Null counts as empty.
        return entries == null || entries.isEmpty();
    }


    public static <K, V> Pair<K, V> pair(@NonNull K k, V v) {
        return Pair.create(k, v);
    }

    /**
     * A new list holding function's result for each entry, in order.
     */
    public static <F, T> List<T> transform(@NonNull List<? extends F> entries, @NonNull Func1<F, T> function) {
        List<T> result = new ArrayList<>(entries.size());
        for (F entry : entries) {
            result.add(function.call(entry));
        }
        return result;
    }
}
