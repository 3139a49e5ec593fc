package com.melvabex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The IM part of the backend stand-in (the game's server, not rebuilt): private and group
 * messages, groups (create, join, quit, members), uploaded chat images (served at /files/, answered
 * with that URL), gift messages, each user's conversations with their unread counts, read
 * marks and deletes, computed from what the app sends. Message ids and version ids come from one counter, so a newer message or a changed
 * conversation always has a higher version. A message is pushed to its receiver over the
 * long-connection stand-in as {"ms":[{"tp":"im.n.new_msg","bd":{"msg":...}}]}. For the chat
 * screens it also serves reports (a report with "all" business also blocks), the blacklist check
 * and each user's no-disturb settings per conversation.
 */
class ImBackend implements BackendServer.Part {
    static final int REFUSED = 1010;
    private static final int PAGE = 20;

    private final BackendServer server;
    private final List<JsonObject> messages = new ArrayList<>();
    /** uid → "type_target" → the user's view of the conversation */
    private final Map<Long, Map<String, JsonObject>> conversations = new LinkedHashMap<>();
    private final Set<String> blocks = new HashSet<>();
    /** group id → the group (group_id, group_name, portrait, owner) and its members */
    private final Map<Long, JsonObject> groups = new LinkedHashMap<>();
    private final Map<Long, Set<Long>> members = new HashMap<>();
    private long version = 1000;
    /** "uid_type_target" of the conversations the user muted */
    private final Set<String> muted = new HashSet<>();

    ImBackend(BackendServer server) {
        this.server = server;
    }

    /**
     * A family's group chat, whose id is the family's: uid is in it from now on (or no longer, with
     * its conversation gone); the group keeps the family's name, portrait and owner.
     */
    void familyGroup(long id, String name, String portrait, long owner, long uid, boolean in) {
        JsonObject group = groups.computeIfAbsent(id, k -> new JsonObject());
        group.addProperty("group_id", id);
        group.addProperty("group_name", name);
        group.addProperty("portrait", portrait);
        group.addProperty("owner", owner);
        Set<Long> joined = members.computeIfAbsent(id, k -> new LinkedHashSet<>());
        if (in) {
            joined.add(uid);
        } else {
            joined.remove(uid);
            conversations(uid).remove("2_" + id);
        }
    }

    /** From now on the user refuses messages from blocked (V2_SEND answers REFUSED). */
    void block(long uid, long blocked, boolean on) {
        if (on) {
            blocks.add(uid + ">" + blocked);
        } else {
            blocks.remove(uid + ">" + blocked);
        }
    }

    @Override
    public String[] keys() {
        return new String[]{"SG_FEEDBACK_USER_REPORT", "SG_FEEDBACK_USER_BLOCK_CHECK", "SG_FAMILY_DISTURB_GET",
                "SG_FAMILY_DISTURB_SET"};
    }

    /**
     * @return null for a key that is not an IM call
     */
    @Override
    public JsonObject answer(String key, long caller, JsonObject request) {
        JsonObject screens = screens(key, caller, request);
        if (screens != null) {
            return screens;
        }
        if ("IMAGE_UPLOAD_IM".equals(key)) {
            return upload(BackendServer.text(request, "multipart"));
        }
        if (!key.startsWith("IMCENTER_MESSAGE_V2_")) {
            return null;
        }
        long target = BackendServer.number(request, "target_id");
        int type = (int) BackendServer.number(request, "conversation_type");
        long since = BackendServer.number(request, "version_id");
        JsonObject data = new JsonObject();
        switch (key.substring("IMCENTER_MESSAGE_V2_".length())) {
            case "SEND":
                return send(caller, request);
            case "CREATE_GROUP":
                JsonObject group = new JsonObject();
                group.addProperty("group_id", ++version);
                group.addProperty("group_name", BackendServer.text(request, "name"));
                group.addProperty("portrait", BackendServer.text(request, "portrait"));
                group.addProperty("owner", caller);
                groups.put(version, group);
                Set<Long> joined = new LinkedHashSet<>();
                joined.add(caller);
                for (String id : String.valueOf(request.get("member_ids")).replaceAll("[^0-9,]", "").split(",")) {
                    if (!id.isEmpty() && server.profile(Long.parseLong(id)) != null) {
                        joined.add(Long.parseLong(id));
                    }
                }
                members.put(version, joined);
                return BackendServer.envelope(0, "", group.deepCopy());
            case "JOIN_GROUP":
            case "QUIT_GROUP":
            case "GROUP_MEMBERS":
                if (!groups.containsKey(target)) {
                    return BackendServer.envelope(BackendServer.NOT_FOUND, "群组不存在", null);
                }
                if (key.endsWith("JOIN_GROUP")) {
                    members.get(target).add(caller);
                } else if (key.endsWith("QUIT_GROUP")) {
                    members.get(target).remove(caller);
                    conversations(caller).remove("2_" + target);
                } else {
                    JsonArray list = new JsonArray();
                    members.get(target).forEach(uid -> list.add(server.profile(uid).deepCopy()));
                    data.add("members", list);
                    data.addProperty("cursor", "");
                }
                return BackendServer.envelope(0, "", data);
            case "FIRST_SCREEN":
            case "HISTORY_LIST":
                return page(data, "msgs", messagesOf(caller, type, target), true, m -> since == 0 || version(m) < since);
            case "NEW_LIST":
                return page(data, "msgs", messagesOf(caller, type, target), false, m -> version(m) > since);
            case "FIRST_SCREEN_CONVERSATION":
            case "HISTORY_CONVERSATION":
                return page(data, "conversations", conversationsOf(caller), false, c -> since == 0 || version(c) < since);
            case "NEW_CONVERSATION":
                return page(data, "conversations", conversationsOf(caller), false, c -> version(c) > since);
            case "CONVERSATION_READ":
                JsonObject read = conversations(caller).get(type + "_" + target);
                if (read != null) {
                    read.addProperty("unread_count", 0);
                    read.addProperty("version_id", ++version);
                }
                return BackendServer.envelope(0, "", data);
            case "CONVERSATION_DEL":
                conversations(caller).remove(type + "_" + target);
                return BackendServer.envelope(0, "", data);
            case "UNREAD_COUNT":
                int unread = 0;
                for (JsonObject conversation : conversations(caller).values()) {
                    unread += conversation.get("unread_count").getAsInt();
                }
                data.addProperty("unread_count", unread);
                return BackendServer.envelope(0, "", data);
            default:
                return null;
        }
    }

    /** The chat screens' calls: report, blacklist check, no-disturb (family_id is the peer). */
    private JsonObject screens(String key, long caller, JsonObject request) {
        long target = BackendServer.number(request, key.startsWith("SG_FAMILY") ? "family_id" : "uid");
        String conversation = caller + "_" + BackendServer.number(request, "type") + "_" + target;
        JsonObject data = new JsonObject();
        switch (key) {
            case "SG_FEEDBACK_USER_REPORT":
                if (server.profile(target) == null || target == caller) {
                    return BackendServer.envelope(BackendServer.NOT_FOUND, "用户不存在", null);
                }
                JsonElement reasons = request.get("report_type");
                if (reasons == null || !reasons.isJsonArray() || reasons.getAsJsonArray().size() == 0) {
                    return BackendServer.envelope(BackendServer.BAD_PARAM, "请选择举报理由", null);
                }
                if ("all".equals(BackendServer.text(request, "business"))) {
                    server.block(caller, target, true);
                }
                return BackendServer.envelope(0, "", data);
            case "SG_FEEDBACK_USER_BLOCK_CHECK":
                data.addProperty("state", blocks.contains(caller + ">" + target));
                return BackendServer.envelope(0, "", data);
            case "SG_FAMILY_DISTURB_SET":
                if (BackendServer.number(request, "disturb") == 1) {
                    muted.add(conversation);
                } else {
                    muted.remove(conversation);
                }
                return BackendServer.envelope(0, "", data);
            case "SG_FAMILY_DISTURB_GET":
                JsonArray settings = new JsonArray();
                if (muted.contains(conversation)) {
                    settings.add("no_disturbing");
                }
                data.add("settings", settings);
                return BackendServer.envelope(0, "", data);
            default:
                return null;
        }
    }

    /**
     * A private or group message: stored, added to the conversations of both users (of every
     * member), pushed to the receiver (the other members).
     */
    private JsonObject send(long sender, JsonObject request) {
        long receiver = BackendServer.number(request, "target_id");
        int type = (int) BackendServer.number(request, "conversation_type");
        if (type == 2 ? !members.getOrDefault(receiver, Set.of()).contains(sender)
                : type != 1 || server.profile(receiver) == null) {
            return BackendServer.envelope(BackendServer.NOT_FOUND, type == 2 ? "你不在该群组" : "用户不存在", null);
        }
        if (blocks.contains(receiver + ">" + sender)) {
            return BackendServer.envelope(REFUSED, "对方拒收了你的消息", null);
        }
        JsonObject message = new JsonObject();
        message.addProperty("msg_id", ++version);
        message.addProperty("version_id", version);
        message.addProperty("seq_id", BackendServer.number(request, "seq_id"));
        message.addProperty("type", BackendServer.number(request, "type"));
        message.addProperty("conversation_type", type);
        message.addProperty("sender", sender);
        message.addProperty("receiver", receiver);
        message.addProperty("create_time", System.currentTimeMillis());
        message.add("content", object(request.get("content")));
        message.add("user_info", server.profile(sender).deepCopy());
        messages.add(message);
        touch(sender, receiver, message, false);
        for (long other : type == 2 ? members.get(receiver) : Set.of(receiver)) {
            if (other != sender) {
                touch(other, type == 2 ? receiver : sender, message, true);
                push(other, viewOf(message, other));
            }
        }
        return BackendServer.envelope(0, "", viewOf(message, sender));
    }

    /**
     * A gift's message (type 22) in the conversation, as the chat's gift rows read it: the gift's
     * name, the receiver's nick and the charm it adds; pushed to the sender too, whose app did not
     * write it.
     */
    JsonObject gift(long sender, int type, long target, long receiver, String name, int charm, String icon) {
        JsonArray c = new JsonArray();
        for (String text : new String[]{name, server.profile(receiver).get("nick").getAsString(), "魅力+" + charm}) {
            JsonObject part = new JsonObject();
            part.addProperty("msg", text);
            part.addProperty("cl", "#FF333333");
            c.add(part);
        }
        JsonObject content = new JsonObject();
        content.add("c", c);
        content.addProperty("gift_icon_2x", icon);
        JsonObject request = new JsonObject();
        request.add("content", content);
        request.addProperty("type", 22);
        request.addProperty("conversation_type", type);
        request.addProperty("target_id", target);
        JsonObject answer = send(sender, request);
        if (answer.has("data")) {
            push(sender, answer.getAsJsonObject("data"));
        }
        return answer;
    }

    private void push(long receiver, JsonObject msg) {
        JsonObject push = new JsonObject();
        push.add("msg", msg);
        server.push(receiver, "im.n.new_msg", push);
    }

    /** Keeps the file part of a multipart upload; answers the URL at which this server serves it. */
    private JsonObject upload(String multipart) {
        int start = multipart.indexOf("\r\n\r\n", multipart.indexOf("name=\"file\""));
        int end = multipart.lastIndexOf("\r\n" + multipart.substring(0, multipart.indexOf("\r\n")));
        if (multipart.indexOf("name=\"file\"") < 0 || start < 0 || end < start) {
            return BackendServer.envelope(BackendServer.BAD_PARAM, "没有图片", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", server.addFile("im-" + (++version) + ".img",
                multipart.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1)));
        return BackendServer.envelope(0, "", data);
    }

    /** The message as the viewer sees it: target_id is the peer. */
    private static JsonObject viewOf(JsonObject message, long viewer) {
        JsonObject view = message.deepCopy();
        boolean sent = message.get("sender").getAsLong() == viewer;
        boolean group = message.get("conversation_type").getAsInt() == 2;
        view.addProperty("is_sender", sent);
        view.addProperty("target_id", message.get(sent || group ? "receiver" : "sender").getAsLong());
        view.addProperty("update_time", message.get("create_time").getAsLong());
        return view;
    }

    private void touch(long owner, long peer, JsonObject message, boolean unread) {
        int type = message.get("conversation_type").getAsInt();
        JsonObject conversation = conversations(owner).computeIfAbsent(type + "_" + peer, k -> new JsonObject());
        JsonObject sender = message.get("user_info").getAsJsonObject();
        JsonObject target = type == 2 ? groups.get(peer) : server.profile(peer);
        conversation.addProperty("conversation_type", type);
        conversation.addProperty("target_id", peer);
        conversation.add("conversation_name", target.get(type == 2 ? "group_name" : "nick"));
        conversation.add("conversation_portrait", target.get("portrait"));
        conversation.add("last_msg_content_type", message.get("type"));
        conversation.add("last_msg_content", message.get("content"));
        conversation.add("last_msg_nick_name", sender.get("nick"));
        int count = conversation.has("unread_count") ? conversation.get("unread_count").getAsInt() : 0;
        conversation.addProperty("unread_count", unread ? count + 1 : count);
        conversation.add("update_time", message.get("create_time"));
        conversation.addProperty("version_id", ++version);
    }

    /** The conversation's messages as the viewer sees them, oldest first. */
    private List<JsonObject> messagesOf(long viewer, int type, long peer) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject message : messages) {
            JsonObject view = viewOf(message, viewer);
            boolean involved = type == 2 ? members.getOrDefault(peer, Set.of()).contains(viewer)
                    : message.get("sender").getAsLong() == viewer || message.get("receiver").getAsLong() == viewer;
            if (message.get("conversation_type").getAsInt() == type && involved && view.get("target_id").getAsLong() == peer) {
                list.add(view);
            }
        }
        return list;
    }

    /** The user's conversations, the most recently changed first. */
    private List<JsonObject> conversationsOf(long owner) {
        List<JsonObject> list = new ArrayList<>(conversations(owner).values());
        list.sort((a, b) -> Long.compare(version(b), version(a)));
        return list;
    }

    private Map<String, JsonObject> conversations(long owner) {
        return conversations.computeIfAbsent(owner, k -> new LinkedHashMap<>());
    }

    /**
     * Up to a page of the matching items: the last ones (fromEnd, a page back in time of a list
     * kept oldest first) or the first ones.
     */
    private static JsonObject page(JsonObject data, String name, List<JsonObject> list, boolean fromEnd,
                                   Predicate<JsonObject> matches) {
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject item : list) {
            if (matches.test(item)) {
                matching.add(item);
            }
        }
        int size = Math.min(PAGE, matching.size());
        JsonArray array = new JsonArray();
        (fromEnd ? matching.subList(matching.size() - size, matching.size()) : matching.subList(0, size)).forEach(array::add);
        data.add(name, array);
        data.addProperty("has_more", matching.size() > size);
        return BackendServer.envelope(0, "", data);
    }

    private static long version(JsonObject item) {
        return item.get("version_id").getAsLong();
    }

    /** A JSON value the app may have sent as an object or as its text. */
    private static JsonElement object(JsonElement value) {
        return value != null && value.isJsonPrimitive() ? JsonParser.parseString(value.getAsString()) : value;
    }
}
