/*
 * A size-bounded cache whose get, put and remove are synchronized on the instance and act on an
 * insertion-ordered LinkedHashMap, which drops its oldest entry once an insert pushes it past the
 * limit. The limit is stored in the companion object, so building any instance resets it for all
 * instances.
 */
package com.melvabex.gscommoncomponent.path

class GSFIFOCache<K, V>(maxCacheSize: Int) {
    private val loadFactor = 0.75f
    var map: MutableMap<K, V>
    override fun toString(): String {
        val builder = StringBuilder()
        map.entries.forEach {
            builder.append(it.value)
                    .append("-")
        }
        if (builder.isNotEmpty()) {
            builder.deleteCharAt(builder.length - 1)
        }
        return builder.toString()
    }

    @Synchronized
    fun remove(key: K) {
        map.remove(key)
    }

    @Synchronized
    operator fun get(key: K): V? {
        return map[key]
    }

    @Synchronized
    fun put(key: K, value: V) {
        map[key] = value
    }

    companion object {
        var maxCacheSize = 5
    }

    init {
        GSFIFOCache.maxCacheSize = maxCacheSize
        // Initial capacity is sized so the map does not rehash before reaching the limit: with 5,
        // 5 / 0.75 = 6.67, ceil gives 7, plus 1 gives 8.
        val i = Math.ceil(GSFIFOCache.maxCacheSize / loadFactor.toDouble()).toInt() + 1
        map = object : LinkedHashMap<K, V>(i, loadFactor, false) {
            override fun removeEldestEntry(eldest: Map.Entry<K, V>?): Boolean {
                // accessOrder is false, so reads and re-puts of an existing key do not move it,
                // and eviction is strictly first-in first-out.
                return size > GSFIFOCache.maxCacheSize
            }
        } //FIFO算法
    }
}
