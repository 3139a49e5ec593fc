package com.quavatro.ingkee.tracker.utils;

import android.util.Pair;

import androidx.annotation.h0;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class CollectionUtils {

    private CollectionUtils() {
        throw new AssertionError();
    }

    @SafeVarargs
    public static <K, V> Map<K, V> dict(@h0 Pair<K, V>... pairs) {

        // LinkedHashMap keeps argument order. A repeated key keeps its first position and takes
        // the last value.
        LinkedHashMap<K, V> map = new LinkedHashMap<>();
        for (Pair<K, V> pair : pairs) {
            map.put(pair.first, pair.second);
        }

        // The result is read-only, so callers cannot add or replace entries.
        return Collections.unmodifiableMap(map);
    }

    public static <V> boolean isEmpty(Collection<V> entries) {
        return entries == null || entries.isEmpty();
    }


    public static <K, V> Pair<K, V> pair(@h0 K k, V v) {
        return Pair.create(k, v);
    }
}
