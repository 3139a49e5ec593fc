package com.melvabex.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The shared services' part of the backend stand-in (the game's server, not rebuilt): image
 * uploads, whose files it keeps and whose URLs under this server it answers; tracking batches
 * (CLIENT_LOG_UPLOAD: one JSON event a line), whose events it keeps; push registrations
 * (SG_PUSH_REGISTER), whose users it keeps; heartbeats (USERCENATER_ONLINE_HEART), counted per user.
 */
public class ServicesBackend implements BackendServer.Part {
    private static final Map<BackendServer, ServicesBackend> BY_SERVER = new WeakHashMap<>();

    private final BackendServer server;
    /** URL → the uploaded file's bytes */
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private int nextFile = 1;
    /** the tracked events received, in order */
    private final List<JsonObject> events = new ArrayList<>();
    /** the users registered for push */
    private final Set<Long> pushUsers = new LinkedHashSet<>();
    /** uid → heartbeats received */
    private final Map<Long, Integer> beats = new LinkedHashMap<>();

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

    /** The tracked events received so far. */
    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    /** Whether a user is registered for push. */
    public synchronized boolean pushRegistered(long uid) {
        return pushUsers.contains(uid);
    }

    /** The heartbeats a user has sent. */
    public synchronized int beats(long uid) {
        return beats.getOrDefault(uid, 0);
    }

    @Override
    public String[] keys() {
        return new String[]{"IMAGE_UPLOAD", "IMAGE_UPLOAD_AVATAR", "CLIENT_LOG_UPLOAD", "SG_PUSH_REGISTER", "USERCENATER_ONLINE_HEART"};
    }

    @Override
    public synchronized JsonObject answer(String key, long uid, JsonObject request) {
        switch (key) {
            case "IMAGE_UPLOAD":
            case "IMAGE_UPLOAD_AVATAR":
                return store(key.equals("IMAGE_UPLOAD") ? "/img/" : "/avatar/", request);
            case "CLIENT_LOG_UPLOAD":
                for (String line : BackendServer.text(request, "events").split("\n")) {
                    if (!line.isBlank()) {
                        events.add(JsonParser.parseString(line).getAsJsonObject());
                    }
                }
                return BackendServer.envelope(0, "", null);
            case "SG_PUSH_REGISTER":
                if ("register".equals(BackendServer.text(request, "action"))) {
                    pushUsers.add(uid);
                } else {
                    pushUsers.remove(uid);
                }
                return BackendServer.envelope(0, "", null);
            case "USERCENATER_ONLINE_HEART":
                beats.merge(uid, 1, Integer::sum);
                return BackendServer.envelope(0, "", new JsonObject());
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
