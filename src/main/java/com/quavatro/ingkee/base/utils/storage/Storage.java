package com.quavatro.ingkee.base.utils.storage;

/**
 * Kinds of persisted entries.
 */
public final class Storage {

    private Storage() {
    }

    /**
     * One persisted string: get returns the stored value, or the entry's default when nothing is
     * stored.
     */
    public interface StringEntry {
        String get();

        void set(String value);

        void clear();
    }
}
