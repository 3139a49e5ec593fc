package com.melvabex.standin;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The shared services' part of the backend stand-in (the game's server, not rebuilt): image
 * uploads, whose files it keeps and whose URLs under this server it answers.
 */
public class ServicesBackend implements BackendServer.Part {
    private static final Map<BackendServer, ServicesBackend> BY_SERVER = new WeakHashMap<>();

    private final BackendServer server;
    /** URL → the uploaded file's bytes */
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private int nextFile = 1;

    ServicesBackend(BackendServer server) {
        this.server = server;
        BY_SERVER.put(server, this);
    }

    /** The services part of a running stand-in. */
    public static ServicesBackend of(BackendServer server) {
        return BY_SERVER.get(server);
    }

    /** The bytes uploaded under a URL, null for none. */
    public synchronized byte[] file(String url) {
        return files.get(url);
    }

    @Override
    public String[] keys() {
        return new String[]{"IMAGE_UPLOAD", "IMAGE_UPLOAD_AVATAR"};
    }

    @Override
    public synchronized JsonObject answer(String key, long uid, JsonObject request) {
        switch (key) {
            case "IMAGE_UPLOAD":
            case "IMAGE_UPLOAD_AVATAR":
                return store(key.equals("IMAGE_UPLOAD") ? "/img/" : "/avatar/", request);
            default:
                return null;
        }
    }

    /** A file sent as a form (name, Base64 bytes): kept, and its URL answered as "url". */
    private JsonObject store(String dir, JsonObject request) {
        String data = BackendServer.text(request, "file");
        if (data.isEmpty()) {
            return BackendServer.envelope(BackendServer.BAD_PARAM, "no file", null);
        }
        String url = server.baseUrl() + "/upload" + dir + (nextFile++) + "_" + BackendServer.text(request, "name");
        files.put(url, Base64.getDecoder().decode(data));
        JsonObject answer = BackendServer.envelope(0, "", null);
        answer.addProperty("url", url);
        return answer;
    }
}
