package com.melvabex.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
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
 * (SG_PUSH_REGISTER), whose users it keeps; heartbeats (USERCENATER_ONLINE_HEART), counted per user;
 * the day's sign-in check (SG_ACTIVITY_SIGN_CHECK); share info (SOCIALGAME_OPER_SHARE_INFO_GET).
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
    /** uid → the day of the user's last sign-in */
    private final Map<Long, LocalDate> signedOn = new LinkedHashMap<>();
    private byte[] sharePng;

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
        return new String[]{"IMAGE_UPLOAD", "IMAGE_UPLOAD_AVATAR", "CLIENT_LOG_UPLOAD", "SG_PUSH_REGISTER", "USERCENATER_ONLINE_HEART",
                "SG_ACTIVITY_SIGN_CHECK", "SOCIALGAME_OPER_SHARE_INFO_GET"};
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
            case "SG_ACTIVITY_SIGN_CHECK":
                JsonObject sign = new JsonObject();
                sign.addProperty("signed", LocalDate.now().equals(signedOn.get(uid)));
                return BackendServer.envelope(0, "", sign);
            case "SOCIALGAME_OPER_SHARE_INFO_GET":
                return shareInfo(uid, request);
            default:
                return null;
        }
    }

    /** The day's sign-in of the user (as the sign-in activity's page records it). */
    public synchronized void sign(long uid) {
        signedOn.put(uid, LocalDate.now());
    }

    /** What a share shows for the room asked (room_id): title, text, link and an image at /files/. */
    private JsonObject shareInfo(long uid, JsonObject request) {
        JsonObject sharer = server.profile(uid);
        if (sharer == null) {
            return BackendServer.envelope(BackendServer.SESSION_INVALID, "登录已失效，请重新登录", null);
        }
        // the game's JSON numbers come as "7.0"
        String room = BackendServer.text(request, "room_id").replaceAll("\\.0*$", "");
        if (sharePng == null) {
            sharePng = BackendServer.png(64);
        }
        String image = server.addFile("share.png", sharePng);
        JsonObject data = new JsonObject();
        data.addProperty("title", room.isEmpty() ? "一起来玩狼人杀" : "房间" + room + "等你来玩");
        data.addProperty("desc", sharer.get("nick").getAsString() + "邀请你一起玩");
        data.addProperty("url", server.baseUrl() + "/h5/share?room_id=" + room + "&uid=" + uid);
        data.addProperty("image", image);
        data.addProperty("thumbnail", image);
        data.addProperty("share_type", BackendServer.number(request, "share_type"));
        data.addProperty("open_id", "");
        return BackendServer.envelope(0, "", data);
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
