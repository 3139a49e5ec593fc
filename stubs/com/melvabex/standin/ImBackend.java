package com.melvabex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The IM part of the backend stand-in (the game's server, not rebuilt): private messages, each
 * user's conversations with their unread counts, read marks and deletes, computed from what the
 * app sends. Message ids and version ids come from one counter, so a newer message or a changed
 * conversation always has a higher version. A message is pushed to its receiver over the
 * long-connection stand-in as {"ms":[{"tp":"im.n.new_msg","bd":{"msg":...}}]}.
 */
class ImBackend {
    static final int REFUSED = 1010;
    private static final int PAGE = 20;

    private final BackendServer server;
    private final List<JsonObject> messages = new ArrayList<>();
    /** uid → "type_target" → the user's view of the conversation */
    private final Map<Long, Map<String, JsonObject>> conversations = new LinkedHashMap<>();
    private final Set<String> blocks = new HashSet<>();
    private long version = 1000;

    ImBackend(BackendServer server) {
        this.server = server;
    }

    /** From now on the user refuses messages from blocked (V2_SEND answers REFUSED). */
    void block(long uid, long blocked, boolean on) {
        if (on) {
            blocks.add(uid + ">" + blocked);
        } else {
            blocks.remove(uid + ">" + blocked);
        }
    }

    /**
     * @return null for a key that is not an IM call
     */
    JsonObject answer(String key, long caller, JsonObject request) {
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

    /** A private message: stored, added to both users' conversations, pushed to the receiver. */
    private JsonObject send(long sender, JsonObject request) {
        long receiver = BackendServer.number(request, "target_id");
        if (BackendServer.number(request, "conversation_type") != 1 || server.profile(receiver) == null) {
            return BackendServer.envelope(BackendServer.NOT_FOUND, "用户不存在", null);
        }
        if (blocks.contains(receiver + ">" + sender)) {
            return BackendServer.envelope(REFUSED, "对方拒收了你的消息", null);
        }
        JsonObject message = new JsonObject();
        message.addProperty("msg_id", ++version);
        message.addProperty("version_id", version);
        message.addProperty("seq_id", BackendServer.number(request, "seq_id"));
        message.addProperty("type", BackendServer.number(request, "type"));
        message.addProperty("conversation_type", 1);
        message.addProperty("sender", sender);
        message.addProperty("receiver", receiver);
        message.addProperty("create_time", System.currentTimeMillis());
        message.add("content", object(request.get("content")));
        message.add("user_info", server.profile(sender).deepCopy());
        messages.add(message);
        touch(sender, receiver, message, false);
        touch(receiver, sender, message, true);
        JsonObject push = new JsonObject();
        push.add("msg", viewOf(message, receiver));
        JsonObject item = new JsonObject();
        item.addProperty("tp", "im.n.new_msg");
        item.add("bd", push);
        JsonArray ms = new JsonArray();
        ms.add(item);
        JsonObject envelope = new JsonObject();
        envelope.add("ms", ms);
        server.longConnection().push(receiver, envelope.toString());
        return BackendServer.envelope(0, "", viewOf(message, sender));
    }

    /** The message as the viewer sees it: target_id is the peer. */
    private static JsonObject viewOf(JsonObject message, long viewer) {
        JsonObject view = message.deepCopy();
        boolean sent = message.get("sender").getAsLong() == viewer;
        view.addProperty("is_sender", sent);
        view.addProperty("target_id", message.get(sent ? "receiver" : "sender").getAsLong());
        view.addProperty("update_time", message.get("create_time").getAsLong());
        return view;
    }

    private void touch(long owner, long peer, JsonObject message, boolean unread) {
        JsonObject conversation = conversations(owner).computeIfAbsent("1_" + peer, k -> new JsonObject());
        JsonObject sender = message.get("user_info").getAsJsonObject();
        conversation.addProperty("conversation_type", 1);
        conversation.addProperty("target_id", peer);
        conversation.addProperty("conversation_name", server.profile(peer).get("nick").getAsString());
        conversation.addProperty("conversation_portrait", server.profile(peer).get("portrait").getAsString());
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
            boolean involved = message.get("sender").getAsLong() == viewer || message.get("receiver").getAsLong() == viewer;
            if (type == 1 && involved && view.get("target_id").getAsLong() == peer) {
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
