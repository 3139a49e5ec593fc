/*
 * Splits a list into consecutive chunks of at most chunkSize elements, built from subList views of
 * the input rather than copies.
 */
package com.melvabex.gscommoncomponent.util

object ListSplitter {
    fun <T> split(list: List<T>?, chunkSize: Int): List<List<T>> {
        val ret = ArrayList<List<T>>()
        // A null or empty list, or a chunkSize of zero or less, gives an empty result.
        if (list == null || list.isEmpty() || chunkSize <= 0) {
            return ret
        }
        if (list.size <= chunkSize) {
            ret.add(list)
        } else {
            // Ceiling division: 10 items with chunkSize 3 give 4 chunks, and the last one covers
            // index 9 up to 10.
            val loopCount: Int = if (list.size % chunkSize == 0) {
                list.size / chunkSize
            } else {
                list.size / chunkSize + 1
            }
            for (i in 0 until loopCount) {
                val slice = if (i < loopCount - 1) {
                    list.subList(i * chunkSize, (i + 1) * chunkSize)
                } else {
                    list.subList(i * chunkSize, list.size)
                }
                ret.add(slice)
            }
        }
        return ret
    }
}
