package com.melvabex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The user part of the backend stand-in: friends (add, delete), the blacklist (block, unblock and
 * its pages, newest first, the cursor being the block time of the last one listed) and a user's
 * game-record page (the server keeps no games: the profile with no records); the nickname and portrait
 * suggested to a new user (their own, or 玩家 and the uid when they have no nickname yet); the contact
 * list: the user's friends under the first letter of their nickname (# for any other first character).
 */
class UserBackend implements BackendServer.Part {
    private static final int PAGE = 20;
    private static final int MAX_FRIENDS = 200;
    private final BackendServer server;
    /** uid → blocked uid → when blocked (ms, unique per user) */
    private final Map<Long, LinkedHashMap<Long, Long>> blocked = new HashMap<>();
    private final Map<Long, Set<Long>> friends = new HashMap<>();
    private long lastBlockTime;

    UserBackend(BackendServer server) {
        this.server = server;
    }

    @Override
    public String[] keys() {
        return new String[]{"SG_FEEDBACK_USER_BLOCK", "SG_FEEDBACK_USER_UNBLOCK", "SG_FEEDBACK_USER_BLOCK_LIST",
                "SG_USER_FRIENDADD", "SG_USER_FOLLOW_DEL", "SG_USER_GAME_RECORD", "SG_USER_NORMAL_INFO",
                "USER_RELATIONSHIP_LIST_FOLLOW"};
    }

    @Override
    public JsonObject answer(String key, long uid, JsonObject request) {
        long target = BackendServer.number(request, "uid");
        switch (key) {
            case "SG_FEEDBACK_USER_BLOCK":
            case "SG_FEEDBACK_USER_UNBLOCK":
                if (server.profile(target) == null || target == uid) {
                    return BackendServer.envelope(BackendServer.NOT_FOUND, "用户不存在", null);
                }
                boolean on = key.endsWith("_BLOCK");
                if (on) {
                    lastBlockTime = Math.max(lastBlockTime + 1, System.currentTimeMillis());
                    blocked.computeIfAbsent(uid, u -> new LinkedHashMap<>()).put(target, lastBlockTime);
                } else {
                    blocked.getOrDefault(uid, new LinkedHashMap<>()).remove(target);
                }
                server.block(uid, target, on);
                return BackendServer.envelope(0, "", new JsonObject());
            case "SG_FEEDBACK_USER_BLOCK_LIST":
                return blockList(uid, BackendServer.number(request, "time"));
            case "SG_USER_FRIENDADD":
            case "SG_USER_FOLLOW_DEL":
                if (server.profile(target) == null) {
                    return BackendServer.envelope(BackendServer.NOT_FOUND, "用户不存在", null);
                }
                Set<Long> mine = friends.computeIfAbsent(uid, u -> new HashSet<>());
                if (key.equals("SG_USER_FRIENDADD")) {
                    mine.add(target);
                } else {
                    mine.remove(target);
                }
                return BackendServer.envelope(0, "", new JsonObject());
            case "SG_USER_GAME_RECORD":
                JsonObject profile = server.profile(BackendServer.number(request, "peer_id"));
                if (profile == null) {
                    return BackendServer.envelope(BackendServer.NOT_FOUND, "用户不存在", null);
                }
                JsonObject record = new JsonObject();
                record.add("nick", profile.get("nick"));
                record.add("portrait", profile.get("portrait"));
                record.addProperty("game_count", 0);
                record.add("records", new JsonArray());
                record.add("list", new JsonArray());
                record.addProperty("next_index", "");
                record.addProperty("has_more", false);
                return BackendServer.envelope(0, "", record);
            case "SG_USER_NORMAL_INFO":
                JsonObject own = server.profile(uid);
                if (own == null) {
                    return BackendServer.envelope(BackendServer.NOT_FOUND, "用户不存在", null);
                }
                JsonObject normal = new JsonObject();
                String nick = own.has("nick") ? own.get("nick").getAsString() : "";
                normal.addProperty("nick", nick.isEmpty() ? "玩家" + uid : nick);
                normal.add("portrait", own.get("portrait"));
                return BackendServer.envelope(0, "", normal);
            case "USER_RELATIONSHIP_LIST_FOLLOW":
                return contacts(uid);
            default:
                return null;
        }
    }

    /** Whether uid has added friend. */
    boolean isFriend(long uid, long friend) {
        return friends.getOrDefault(uid, new HashSet<>()).contains(friend);
    }

    /** The user's friends by letter, the letters in order (# last), each letter's friends by nickname. */
    private JsonObject contacts(long uid) {
        TreeMap<String, TreeMap<String, JsonObject>> byLetter = new TreeMap<>((a, b) -> a.equals("#") ? 1 : b.equals("#") ? -1 : a.compareTo(b));
        for (long friend : friends.getOrDefault(uid, new HashSet<>())) {
            JsonObject profile = server.profile(friend);
            String nick = profile.get("nick").getAsString();
            String letter = nick.isEmpty() ? "#" : nick.substring(0, 1).toUpperCase(Locale.ROOT);
            JsonObject contact = new JsonObject();
            contact.addProperty("uid", friend);
            contact.addProperty("nick", nick);
            contact.add("portrait", profile.get("portrait"));
            byLetter.computeIfAbsent(letter.matches("[A-Z]") ? letter : "#", l -> new TreeMap<>()).put(nick + "\n" + friend, contact);
        }
        JsonArray groups = new JsonArray();
        byLetter.forEach((letter, contacts) -> {
            JsonObject group = new JsonObject();
            group.addProperty("key", letter);
            JsonArray list = new JsonArray();
            contacts.values().forEach(list::add);
            group.add("friends", list);
            groups.add(group);
        });
        JsonObject data = new JsonObject();
        data.addProperty("total", friends.getOrDefault(uid, new HashSet<>()).size());
        data.addProperty("friend_max_num", MAX_FRIENDS);
        data.add("friends", groups);
        return BackendServer.envelope(0, "", data);
    }

    /** Blocked users blocked before the cursor (all for 0), newest first, PAGE at a time. */
    private JsonObject blockList(long uid, long before) {
        JsonArray list = new JsonArray();
        long last = 0;
        boolean more = false;
        for (Map.Entry<Long, Long> entry : blocked.getOrDefault(uid, new LinkedHashMap<>()).entrySet().stream()
                .sorted(Map.Entry.<Long, Long>comparingByValue().reversed()).toArray(Map.Entry[]::new)) {
            if (before != 0 && entry.getValue() >= before) {
                continue;
            }
            if (list.size() == PAGE) {
                more = true;
                break;
            }
            JsonObject user = new JsonObject();
            user.addProperty("uid", entry.getKey());
            user.add("nick", server.profile(entry.getKey()).get("nick"));
            user.add("portrait", server.profile(entry.getKey()).get("portrait"));
            list.add(user);
            last = entry.getValue();
        }
        JsonObject data = new JsonObject();
        data.add("block_list", list);
        data.addProperty("has_more", more);
        data.addProperty("time", more ? String.valueOf(last) : "");
        return BackendServer.envelope(0, "", data);
    }
}
