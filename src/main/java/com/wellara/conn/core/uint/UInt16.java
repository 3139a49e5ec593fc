/*
 * An immutable Number wrapper for a value in 0..65535, used for command and business ids.
 * Instances come only from valueOf, which rejects out-of-range input. Equality and hashing go by
 * value, so two separately created instances of one number are equal map keys.
 */
package com.wellara.conn.core.uint;

/**
 * 无符号 16 位整数
 */
public final class UInt16 extends Number {
    private final int value;

    private UInt16(int value) {
        this.value = value;
    }

    public static UInt16 valueOf(int value) {
        // 0xFFFF is accepted, while 0x10000 or -1 throws IllegalArgumentException.
        if (value < 0 || value > 0xFFFF) {
            throw new IllegalArgumentException("out of range: " + value);
        }
        return new UInt16(value);
    }

    @Override
    public int intValue() {
        return value;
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
        return o instanceof UInt16 && ((UInt16) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
