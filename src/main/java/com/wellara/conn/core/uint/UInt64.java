/*
 * An immutable Number wrapper that stores a long as given. Equality and hashing follow that value,
 * so instances can serve as map keys.
 */
package com.wellara.conn.core.uint;

/**
 * 64 位的用户号等
 */
public final class UInt64 extends Number {
    private final long value;

    private UInt64(long value) {
        this.value = value;
    }

    public static UInt64 valueOf(long value) {
        return new UInt64(value);
    }

    @Override
    public int intValue() {
        // Keeps only the low 32 bits, so values outside the int range change when read as int.
        return (int) value;
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public float floatValue() {
        return value;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UInt64 && ((UInt64) o).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
