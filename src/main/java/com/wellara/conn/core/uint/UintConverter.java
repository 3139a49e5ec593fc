/*
 * A shortcut that wraps a long in UInt64 with no range check.
 */
package com.wellara.conn.core.uint;

public final class UintConverter {
    private UintConverter() {
    }

    public static UInt64 of(long value) {
        return UInt64.valueOf(value);
    }
}
