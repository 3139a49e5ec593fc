/*
 * Implements PickleService by passing each call straight to the static PickleStorage methods. Read
 * errors are swallowed there, so deserialize returns null when a read fails.
 */
package com.obronix.common.pickle.impl;

import com.obronix.common.pickle.api.PickleService;

public class PickleServiceImpl implements PickleService {

    @Override
    public Object deserialize(String key, Class<?> defaultValueClass) {
        return PickleStorage.readPickle(key, defaultValueClass);
    }

    @Override
    public void serialize(String key, Object value) {
        PickleStorage.writePickle(key, value);
    }

    @Override
    public void clear(String key) {
        PickleStorage.deletePickle(key);
    }
}
