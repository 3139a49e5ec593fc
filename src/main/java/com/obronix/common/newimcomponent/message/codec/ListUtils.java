/*
 * Removes every null element from the given list in place, using removeAll with a one-null
 * collection, and returns that same list.
 */
package com.obronix.common.newimcomponent.message.codec;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    public static <V> List<V> removeNulls(List<V> list) {
        List<V> nulls = new ArrayList<>();
        nulls.add(null);
        list.removeAll(nulls);
        return list;
    }
}
