/*
 * Builds string ids from the current epoch millis followed by eight random digits.
 */
package com.obronix.common.newimcomponent.util;

public class IdGenerator {
    private static final long ID_SUFFIX_BASE = 100000000L;
    private static byte[] lock = new byte[0];

    /**
     * 获取一个id。以 utc + 8位 随机数
     */
    public static String generateId() {
        long idSuffix;
        synchronized (lock) {
            // For example, random 0.25 gives 125000000, and substring(1) keeps "25000000", zeros
            // included.
            idSuffix = (long) ((1 + Math.random()) * ID_SUFFIX_BASE);
        }
        return System.currentTimeMillis() + String.valueOf(idSuffix).substring(1);
    }
}
