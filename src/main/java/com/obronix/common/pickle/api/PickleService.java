package com.obronix.common.pickle.api;

/**
 * Keeps objects on disk under a key: an absolute file path, or a name under the pickle root.
 */
public interface PickleService {

    /**
     * Returns null when nothing is stored under the key or it can't be read.
     */
    Object deserialize(String key, Class<?> defaultValueClass);

    void serialize(String key, Object value);

    void clear(String key);
}
