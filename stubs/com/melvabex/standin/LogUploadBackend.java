package com.melvabex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The log upload's part of the backend stand-in (the game's server, not rebuilt): UPLOAD_TOKEN
 * answers, for each file described in "resource", a PUT target on this server (LOG_UPLOAD_FILE),
 * which keeps the file sent there (a form: name, Base64 bytes).
 */
public class LogUploadBackend implements BackendServer.Part {
    private static final Map<BackendServer, LogUploadBackend> BY_SERVER = new WeakHashMap<>();

    private final BackendServer server;
    private final Set<String> targets = new HashSet<>();
    /** target URL → the bytes sent there */
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private int nextTarget = 1;

    LogUploadBackend(BackendServer server) {
        this.server = server;
        BY_SERVER.put(server, this);
    }

    /** The log upload part of a running stand-in. */
    public static LogUploadBackend of(BackendServer server) {
        return BY_SERVER.get(server);
    }

    /** The bytes uploaded to a target URL, null for none. */
    public synchronized byte[] file(String url) {
        return files.get(url);
    }

    @Override
    public String[] keys() {
        return new String[]{"UPLOAD_TOKEN", "LOG_UPLOAD_FILE"};
    }

    @Override
    public synchronized JsonObject answer(String key, long uid, JsonObject request) {
        if (key.equals("UPLOAD_TOKEN")) {
            String resource = BackendServer.text(request, "resource");
            if (!resource.startsWith("[")) {
                return BackendServer.envelope(BackendServer.BAD_PARAM, "no resource", null);
            }
            JsonArray response = new JsonArray();
            for (JsonElement file : JsonParser.parseString(resource).getAsJsonArray()) {
                String url = server.urlOf("LOG_UPLOAD_FILE") + "?object=" + nextTarget++;
                targets.add(url);
                JsonArray md5 = new JsonArray();
                md5.add(BackendServer.text(file.getAsJsonObject(), "md5"));
                JsonObject headers = new JsonObject();
                headers.add("Content-MD5", md5);
                JsonObject target = new JsonObject();
                target.addProperty("method", "PUT");
                target.addProperty("url", url);
                target.addProperty("effect_url", url);
                target.add("headers", headers);
                response.add(target);
            }
            JsonObject answer = BackendServer.envelope(0, "", null);
            answer.add("response", response);
            return answer;
        }
        if (key.equals("LOG_UPLOAD_FILE")) {
            String url = server.urlOf(key) + "?object=" + BackendServer.text(request, "object");
            if (!targets.contains(url) || BackendServer.text(request, "file").isEmpty()) {
                return BackendServer.envelope(BackendServer.NOT_FOUND, "no such upload target", null);
            }
            files.put(url, Base64.getDecoder().decode(BackendServer.text(request, "file")));
            return BackendServer.envelope(0, "", null);
        }
        return null;
    }
}
