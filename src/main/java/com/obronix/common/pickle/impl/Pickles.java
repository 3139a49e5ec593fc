package com.obronix.common.pickle.impl;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A store of objects as JSON files, one file per key; values read or written are kept in memory
 * too, so a key is read from disk once.
 */
public class Pickles {

    private static final Pickles DEFAULT = new Pickles();

    private final Gson gson = new Gson();
    private final Map<String, Object> cache = new ConcurrentHashMap<>();

    public static Pickles getDefaultPickle() {
        return DEFAULT;
    }

    /**
     * Returns null when the file is missing; a cached value of another class is read again from
     * disk.
     */
    public Object read(String key, Class<?> type) throws IOException {
        Object cached = cache.get(key);
        if (type.isInstance(cached)) {
            return cached;
        }
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        Object value = gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), type);
        if (value != null) {
            cache.put(key, value);
        }
        return value;
    }

    public void write(String key, Object value) throws IOException {
        File file = fileOf(key);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        Files.write(file.toPath(), gson.toJson(value).getBytes(StandardCharsets.UTF_8));
        cache.put(key, value);
    }

    public void remove(String key) {
        cache.remove(key);
        fileOf(key).delete();
    }

    private static File fileOf(String key) {
        File file = new File(key);
        return file.isAbsolute() ? file : new File(PickleStorage.getPickleRootPath(), key);
    }
}
