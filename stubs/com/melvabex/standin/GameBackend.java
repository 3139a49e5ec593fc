package com.melvabex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Set;

/**
 * The game hall's part of the backend stand-in (the game's server, not rebuilt): each activity's
 * daily quests with their coin rewards, each reward gained once. The daily login is done at once;
 * a quest with a link to follow is done by playing, which this stand-in does not run. Also the
 * user's profile saves (USER_PROFILE_UPDATE), which the match-preference dialog makes; the hall's
 * state (coins), its pop windows (none) and its pages of recommended players. A game's home page:
 * the user's record (no game is played here, so none won) and the modes it unlocks (9 after 5
 * games, 12 after 50), and the families it recommends (none: the families are the family part's).
 */
class GameBackend implements BackendServer.Part {
    static final int ALREADY_GAINED = 2001;
    static final int NOT_DONE = 2002;
    private static final int PLAYERS = 30;
    private static final String[][] QUESTS = {
            // group id, name, desc, coins, skip
            {"1", "每日登录", "每天登录即可领取", "10", ""},
            {"2", "完成一局游戏", "进入任意游戏玩一局", "20", "/game/create?game_type=2"},
    };

    private final BackendServer server;
    /** "uid_activity_group" of rewards gained */
    private final Set<String> gained = new HashSet<>();

    GameBackend(BackendServer server) {
        this.server = server;
    }

    @Override
    public String[] keys() {
        return new String[]{"SOCIALGAME_QUEST_INFO_GET", "SOCIALGAME_QUEST_REWARD_GAIN",
                "USER_PROFILE_UPDATE", "SG_HALL_RECOMMEND_V2", "SG_HALL_AGGREGATION", "SG_HALL_POP_WINDOW_CHECK",
                "SG_HALL_GAME_PAGE", "SOCIALGAME_HALL_FAMILY_RECOMMED"};
    }

    @Override
    public JsonObject answer(String key, long uid, JsonObject request) {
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
                return players((int) BackendServer.number(request, "start"), (int) BackendServer.number(request, "count"));
            case "SG_HALL_AGGREGATION":
                // the hall's state: the user's coins; no levels, task or banners
                JsonObject hall = new JsonObject();
                hall.addProperty("balance", server.coins(uid));
                hall.addProperty("state", true);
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
                JsonObject status = new JsonObject();
                status.addProperty("third", played >= 5 ? 0 : 1);
                status.addProperty("fourth", played >= 50 ? 0 : 1);
                status.addProperty("ban", 0);
                JsonObject page = new JsonObject();
                page.add("record", record);
                page.add("status", status);
                return BackendServer.envelope(0, "", page);
            case "SOCIALGAME_HALL_FAMILY_RECOMMED":
                JsonObject families = new JsonObject();
                families.add("list", new JsonArray());
                return BackendServer.envelope(0, "", families);
            default:
                return null;
        }
    }

    /** The hall's recommended players, PLAYERS of them, the slice [start, start + count). */
    private JsonObject players(int start, int count) {
        JsonArray users = new JsonArray();
        for (int i = start; i < Math.min(start + count, PLAYERS); i++) {
            JsonObject user = new JsonObject();
            user.addProperty("uid", 5000 + i);
            user.addProperty("nick", "玩家" + (i + 1));
            user.addProperty("gender", i % 2);
            user.addProperty("room_id", 0);
            user.addProperty("game_name", "狼人杀");
            users.add(user);
        }
        JsonObject data = new JsonObject();
        data.addProperty("has_more", start + count < PLAYERS);
        data.add("users", users);
        return BackendServer.envelope(0, "", data);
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
