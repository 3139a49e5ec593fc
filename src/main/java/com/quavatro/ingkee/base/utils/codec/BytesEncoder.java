/*
 * Turns bytes into hex text with a lookup table of sixteen digits.
 */
package com.quavatro.ingkee.base.utils.codec;

public final class BytesEncoder {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private BytesEncoder() {
    }

    /**
     * The bytes as lower-case hex, two characters each.
     */
    public static String encode(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The & 0xf drops the sign bits from the shift, so 0xA5 (-91) gives 'a' and then '5'.
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
