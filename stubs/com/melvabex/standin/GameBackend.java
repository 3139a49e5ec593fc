package com.melvabex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The game hall's part of the backend stand-in (the game's server, not rebuilt): each activity's
 * daily quests with their coin rewards, each reward gained once. The daily login is done at once;
 * a quest with a link to follow is done by playing, which this stand-in does not run. Also the
 * user's profile saves (USER_PROFILE_UPDATE), which the match-preference dialog makes; the hall's
 * state (coins, the daily task), its pop windows (none) and its pages of recommended players (its
 * users, each with their room). A game's home page:
 * the user's record (no game is played here, so none won) and the modes it unlocks (9 after 5
 * games, 12 after 50), and the families it recommends (none: the families are the family part's)
 * with the players in rooms of that game, to follow. The rooms created by users (SG_ROOM_CREATE), looked up by
 * number (SG_ROOM_SEARCH), and the room each user is in (SG_USER_GAME_STATUS), with the game link
 * that re-enters it. The game itself is not run: a creator is in their room until they create another.
 */
class GameBackend implements BackendServer.Part {
    static final int ALREADY_GAINED = 2001;
    static final int NOT_DONE = 2002;
    /** The stand-in's first user; BackendServer numbers the users on from it. */
    private static final long FIRST_UID = 10000001;
    /** The games' names by game type. */
    private static final String[] GAMES = {"", "狼人杀", "谁是卧底", "探案大师", "太空狼人杀"};
    /** The activity whose quests the hall offers as its daily task. */
    private static final int HALL_ACTIVITY = 1;
    private static final String[][] QUESTS = {
            // group id, name, desc, coins, skip
            {"1", "每日登录", "每天登录即可领取", "10", ""},
            {"2", "完成一局游戏", "进入任意游戏玩一局", "20", "/game/create?game_type=2"},
    };

    private final BackendServer server;
    /** "uid_activity_group" of rewards gained */
    private final Set<String> gained = new HashSet<>();
    private final Map<Long, JsonObject> rooms = new HashMap<>();
    private final Map<Long, Long> roomByUser = new HashMap<>();
    private long nextRoom = 100001;

    GameBackend(BackendServer server) {
        this.server = server;
    }

    @Override
    public String[] keys() {
        return new String[]{"SOCIALGAME_QUEST_INFO_GET", "SOCIALGAME_QUEST_REWARD_GAIN",
                "USER_PROFILE_UPDATE", "SG_HALL_RECOMMEND_V2", "SG_HALL_AGGREGATION", "SG_HALL_POP_WINDOW_CHECK",
                "SG_HALL_GAME_PAGE", "SOCIALGAME_HALL_FAMILY_RECOMMED", "SG_ROOM_CREATE", "SG_ROOM_SEARCH", "SG_USER_GAME_STATUS"};
    }

    @Override
    public synchronized JsonObject answer(String key, long uid, JsonObject request) {
        switch (key) {
            case "SOCIALGAME_QUEST_INFO_GET":
                return quests(uid, (int) BackendServer.number(request, "activity_id"));
            case "SOCIALGAME_QUEST_REWARD_GAIN":
                return gain(uid, (int) BackendServer.number(request, "activity_id"), BackendServer.number(request, "group_id"));
            case "USER_PROFILE_UPDATE":
                // the user's own profile fields, as the app saves them (the match group among them)
                JsonObject profile = JsonParser.parseString(BackendServer.text(request, "profile")).getAsJsonObject();
                profile.entrySet().forEach(e -> server.profile(uid).add(e.getKey(), e.getValue()));
                return BackendServer.envelope(0, "", new JsonObject());
            case "SG_HALL_RECOMMEND_V2":
                return players(uid, (int) BackendServer.number(request, "start"), (int) BackendServer.number(request, "count"));
            case "SG_HALL_AGGREGATION":
                // the hall's state: the user's coins and daily task; no levels or banners
                JsonObject hall = new JsonObject();
                hall.addProperty("balance", server.coins(uid));
                hall.addProperty("state", true);
                hall.add("task", dailyTask(uid, HALL_ACTIVITY));
                return BackendServer.envelope(0, "", hall);
            case "SG_HALL_POP_WINDOW_CHECK":
                // no window to pop
                JsonObject pop = new JsonObject();
                pop.add("pop_list", new JsonArray());
                return BackendServer.envelope(0, "", pop);
            case "SG_HALL_GAME_PAGE":
                int played = 0;
                JsonObject record = new JsonObject();
                record.addProperty("win_num", 0);
                record.addProperty("total_num", played);
                record.addProperty("win_percent", "0%");
                record.addProperty("visibility", 1);
                JsonObject modes = new JsonObject();
                modes.addProperty("third", played >= 5 ? 0 : 1);
                modes.addProperty("fourth", played >= 50 ? 0 : 1);
                modes.addProperty("ban", 0);
                JsonObject page = new JsonObject();
                page.add("record", record);
                page.add("status", modes);
                return BackendServer.envelope(0, "", page);
            case "SOCIALGAME_HALL_FAMILY_RECOMMED":
                JsonObject families = new JsonObject();
                FamilyBackend.of(server).recommend(uid, families);
                families.add("user_list", inRooms(uid, (int) BackendServer.number(request, "game_type")));
                return BackendServer.envelope(0, "", families);
            case "SG_ROOM_CREATE":
                JsonObject room = new JsonObject();
                room.addProperty("room_id", nextRoom++);
                room.addProperty("room_name", BackendServer.text(request, "room_name"));
                room.addProperty("game_type", BackendServer.number(request, "game_type"));
                room.addProperty("game_mode", BackendServer.number(request, "game_mode"));
                rooms.put(room.get("room_id").getAsLong(), room);
                roomByUser.put(uid, room.get("room_id").getAsLong());
                return BackendServer.envelope(0, "", room);
            case "SG_ROOM_SEARCH":
                JsonObject found = rooms.get(BackendServer.number(request, "room_id"));
                JsonObject result = new JsonObject();
                result.addProperty("room_id", BackendServer.number(request, "room_id"));
                result.addProperty("exist", found != null);
                result.addProperty("game_type", found == null ? 0 : found.get("game_type").getAsInt());
                result.addProperty("game_mode", found == null ? 0 : found.get("game_mode").getAsInt());
                result.addProperty("tip", found == null ? "该房间不存在" : "");
                return BackendServer.envelope(0, "", result);
            case "SG_USER_GAME_STATUS":
                JsonObject status = new JsonObject();
                JsonObject in = rooms.get(roomByUser.get(uid));
                if (in != null) {
                    JsonObject playing = new JsonObject();
                    playing.add("room_id", in.get("room_id"));
                    playing.add("game_type", in.get("game_type"));
                    playing.add("game_mode", in.get("game_mode"));
                    playing.addProperty("scheme", "sg://m.app.example/wolf/game?type=2&m_roomId=" + in.get("room_id")
                            + "&g_type=" + in.get("game_type") + "&m_roomType=" + in.get("game_mode"));
                    status.add("playing", playing);
                }
                return BackendServer.envelope(0, "", status);
            default:
                return null;
        }
    }

    /**
     * The hall's recommended players: the stand-in's users but the asker (numbered from FIRST_UID
     * on), each with the room they are in and its game, the slice [start, start + count).
     */
    private JsonObject players(long uid, int start, int count) {
        List<Long> others = new ArrayList<>();
        for (long user = FIRST_UID; server.profile(user) != null; user++) {
            if (user != uid) {
                others.add(user);
            }
        }
        JsonArray users = new JsonArray();
        for (long player : others.subList(Math.min(start, others.size()), Math.min(start + count, others.size()))) {
            JsonObject profile = server.profile(player);
            JsonObject room = rooms.get(roomByUser.get(player));
            JsonObject user = new JsonObject();
            user.addProperty("uid", player);
            user.addProperty("nick", BackendServer.text(profile, "nick"));
            user.add("portrait", profile.get("portrait"));
            user.add("gender", profile.get("gender"));
            user.addProperty("room_id", room == null ? 0 : room.get("room_id").getAsLong());
            user.addProperty("game_name", room == null ? "" : GAMES[Math.min(room.get("game_type").getAsInt(), GAMES.length - 1)]);
            users.add(user);
        }
        JsonObject data = new JsonObject();
        data.addProperty("has_more", start + count < others.size());
        data.add("users", users);
        return BackendServer.envelope(0, "", data);
    }

    /** The players in a room of the game (but uid), each to follow into it. */
    private JsonArray inRooms(long uid, int gameType) {
        JsonArray players = new JsonArray();
        roomByUser.forEach((player, room) -> {
            if (player != uid && rooms.get(room).get("game_type").getAsInt() == gameType) {
                JsonObject next = new JsonObject();
                next.addProperty("button_type", 2);
                next.addProperty("button_info", "跟房");
                next.add("join_room", rooms.get(room));
                JsonObject user = new JsonObject();
                user.addProperty("uid", player);
                user.addProperty("nick", BackendServer.text(server.profile(player), "nick"));
                user.add("go_next", next);
                players.add(user);
            }
        });
        return players;
    }

    /**
     * The hall's daily task: the activity's first quest not gained yet (null when all are), online;
     * a done one is gained in place (type 3), one to do opens the activity's task page (type 1).
     */
    private JsonObject dailyTask(long uid, int activity) {
        for (String[] quest : QUESTS) {
            int status = status(uid, activity, quest);
            if (status != 2) {
                JsonObject task = new JsonObject();
                task.addProperty("title", quest[1] + " +" + quest[3] + "金币");
                task.addProperty("status", 1);
                task.addProperty("task_type", status == 1 ? 3 : 1);
                task.addProperty("task_id", activity);
                task.addProperty("reward_id", Long.parseLong(quest[0]));
                task.addProperty("jump_url", "/game/task?activity_id=" + activity);
                return task;
            }
        }
        return null;
    }

    /** status 0 to do, 1 done (its reward can be gained), 2 gained */
    private JsonObject quests(long uid, int activity) {
        JsonArray groups = new JsonArray();
        for (String[] quest : QUESTS) {
            JsonObject group = new JsonObject();
            group.addProperty("group_id", Long.parseLong(quest[0]));
            group.addProperty("name", quest[1]);
            group.addProperty("desc", quest[2]);
            group.addProperty("reward_coin", Integer.parseInt(quest[3]));
            group.addProperty("skip", quest[4]);
            group.addProperty("status", status(uid, activity, quest));
            groups.add(group);
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", "每日任务");
        data.add("quest_groups", groups);
        return BackendServer.envelope(0, "", data);
    }

    private JsonObject gain(long uid, int activity, long groupId) {
        for (String[] quest : QUESTS) {
            if (Long.parseLong(quest[0]) != groupId) {
                continue;
            }
            switch (status(uid, activity, quest)) {
                case 2:
                    return BackendServer.envelope(ALREADY_GAINED, "奖励已领取", null);
                case 0:
                    return BackendServer.envelope(NOT_DONE, "任务尚未完成", null);
                default:
                    gained.add(uid + "_" + activity + "_" + groupId);
                    server.addCoins(uid, Integer.parseInt(quest[3]));
                    JsonObject reward = new JsonObject();
                    reward.addProperty("coin_num", Integer.parseInt(quest[3]));
                    return BackendServer.envelope(0, "", reward);
            }
        }
        return BackendServer.envelope(BackendServer.NOT_FOUND, "任务不存在", null);
    }

    private int status(long uid, int activity, String[] quest) {
        if (gained.contains(uid + "_" + activity + "_" + quest[0])) {
            return 2;
        }
        return quest[4].isEmpty() ? 1 : 0;
    }
}
