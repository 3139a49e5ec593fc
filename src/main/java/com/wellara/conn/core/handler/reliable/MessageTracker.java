/*
 * A bounded set of recently acknowledged push sequences, shared by the reliable-message handlers.
 * An insertion-ordered LinkedHashMap drops the oldest sequence once more than capacity are stored.
 */
package com.wellara.conn.core.handler.reliable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 记住最近已确认的推送序号，最多 capacity 个，最旧的先忘。
 */
public class MessageTracker {
    private final Map<Long, Boolean> sequences;

    public MessageTracker(int capacity) {
        sequences = new LinkedHashMap<Long, Boolean>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Long, Boolean> eldest) {
                // Checked after each put: with capacity 2, adding 1, 2, 3 forgets 1. Re-adding a
                // known sequence does not move it to the newest place.
                return size() > capacity;
            }
        };
    }

    /**
     * Synchronized because LinkedHashMap is not thread-safe and the write and read paths both use
     * it.
     */
    public synchronized void add(long sequence) {
        sequences.put(sequence, Boolean.TRUE);
    }

    public synchronized boolean contains(long sequence) {
        return sequences.containsKey(sequence);
    }
}
