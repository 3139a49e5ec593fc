package com.melvabex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Stands in for the game backend's family part (BackendServer's part for the family calls,
 * GSFamilyApi): families, their members and ranks (1 member, 2 elder, 3 vice owner, 4 owner),
 * applications, activity taps and donations paid in the users' coins, upgrades, reminders and
 * the daily tasks. Each call is refused to a rank that may not do it. Each family has its group
 * chat (ImBackend) of its members; a user whose rank changes and the elders, when applications
 * wait, are told over the long connection.
 */
public class FamilyBackend implements BackendServer.Part {
    public static final int NOT_ENOUGH_COINS = 50002;
    public static final int NOT_ALLOWED = 50003;
    public static final int MEMBER = 1, ELDER = 2, VICE = 3, OWNER = 4;
    /** The price of founding a family, and the activity taps (tap_id, num, price). */
    public static final int CREATE_PRICE = 520;
    private static final int[][] TAPS = {{1, 1, 10}, {2, 10, 90}, {3, 100, 800}};
    private static final int DONATE_PRICE = 100;

    private static final Map<BackendServer, FamilyBackend> PARTS = new WeakHashMap<>();
    private final BackendServer server;
    private final Map<Long, Family> families = new LinkedHashMap<>();
    /** The app takes a family id under 10000 for none. */
    private long nextId = 10001;

    static final class Family {
        long id;
        String name, avatar, desc;
        int level = 1, applyType;
        long active, weekActive, capital;
        /** uid → rank, in joining order */
        final Map<Long, Integer> members = new LinkedHashMap<>();
        /** uid → time of the application */
        final Map<Long, Long> applies = new LinkedHashMap<>();
        final Map<Long, long[]> figures = new HashMap<>();
        /** "uid:box:n" and "uid:task:id" of the rewards taken */
        final Set<String> claimed = new HashSet<>();

        int maxMember() {
            return 10 + 10 * level;
        }

        /** uid's {week active, active, week capital, capital} */
        long[] figures(long uid) {
            return figures.computeIfAbsent(uid, k -> new long[4]);
        }
    }

    public FamilyBackend(BackendServer server) {
        this.server = server;
        PARTS.put(server, this);
        StringBuilder taps = new StringBuilder();
        for (int[] tap : TAPS) {
            taps.append(taps.length() == 0 ? "" : ",").append(String.format(Locale.ROOT,
                    "{\"tap_id\":%d,\"num\":%d,\"price\":%d}", tap[0], tap[1], tap[2]));
        }
        server.setConfig("/family/create", 1, "{\"expend\":{\"price\":" + CREATE_PRICE + "}}");
        server.setConfig("/family/plus", 1, "{\"expend\":{\"official\":\"\",\"taps\":[" + taps + "]}}");
        server.setConfig("/family/elder/set", 1, "{\"elder\":" + ELDER + "}");
        server.setConfig("/family/donate", 1, "{\"expend\":{\"official\":\"\",\"taps\":[{\"tap_id\":1,\"num\":1,\"price\":"
                + DONATE_PRICE + "}]}}");
    }

    @Override
    public String[] keys() {
        return ("SG_FAMILY_SEARCH SG_FAMILY_LIST SG_FAMILY_RANK_LIST SG_FAMILY_INFO SG_FAMILY_MEMBERS SG_FAMILY_APPLY_LIST"
                + " SG_FAMILY_DETAIL SG_FAMILY_TASK SG_FAMILY_OUT SG_FAMILY_MEMBER_INFO SG_FAMILY_CREATE"
                + " SG_FAMILY_CREATE_CHECK SG_FAMILY_MEMBER_REMOVE SG_FAMILY_APPLY SG_FAMILY_APPLY_AUDIT"
                + " SG_FAMILY_FIGHTING SG_FAMILY_DONATE SG_FAMILY_REMIND SG_FAMILY_REMIND_OWNER SG_FAMILY_UPGRADE_INFO"
                + " SG_FAMILY_UPGRADE SG_FAMILY_JEWEL_RECEIVE SG_FAMILY_REWARD_RECEIVE SG_FAMILY_OWNER_SET"
                + " SG_FAMILY_MEMBER_SET").split(" ");
    }

    /** Founds a family owned by uid (as SG_FAMILY_CREATE does, without the price); returns its id. */
    public synchronized long addFamily(long uid, String name, int applyType) {
        Family family = new Family();
        family.id = nextId++;
        family.name = name;
        family.avatar = "";
        family.desc = "";
        family.applyType = applyType;
        families.put(family.id, family);
        join(family, uid, OWNER);
        return family.id;
    }

    /** The rank of uid in family id (0 when not a member). */
    public synchronized int rank(long id, long uid) {
        Family family = families.get(id);
        return family == null ? 0 : family.members.getOrDefault(uid, 0);
    }

    @Override
    public synchronized JsonObject answer(String key, long uid, JsonObject request) {
        Family family = families.get(BackendServer.number(request, "family_id"));
        int rank = family == null ? 0 : family.members.getOrDefault(uid, 0);
        switch (key) {
            case "SG_FAMILY_SEARCH":
            case "SG_FAMILY_LIST":
                return list(BackendServer.text(request, "keyword"), (int) BackendServer.number(request, "start"),
                        (int) BackendServer.number(request, "count"));
            case "SG_FAMILY_RANK_LIST":
                return rankList("wk".equals(BackendServer.text(request, "type")));
            case "SG_FAMILY_MEMBER_INFO":
                JsonObject exist = ok();
                exist.addProperty("exist", familyOf(BackendServer.number(request, "uid")) != null);
                return exist;
            case "SG_FAMILY_CREATE_CHECK":
                return createCheck(uid, BackendServer.text(request, "name"), BackendServer.text(request, "desc"));
            case "SG_FAMILY_CREATE":
                return create(uid, request);
            case "SG_FAMILY_TASK":
                return tasks(uid, familyOf(uid));
            case "SG_FAMILY_APPLY_LIST":
                return applyList(familyOf(uid), uid, (int) BackendServer.number(request, "start"),
                        (int) BackendServer.number(request, "count"));
            case "SG_FAMILY_JEWEL_RECEIVE":
                return jewel(familyOf(uid), uid, (int) BackendServer.number(request, "box_id"));
            case "SG_FAMILY_REWARD_RECEIVE":
                return reward(familyOf(uid), uid, BackendServer.number(request, "group_id"));
        }
        if (family == null) {
            return BackendServer.envelope(BackendServer.NOT_FOUND, "家族不存在", null);
        }
        switch (key) {
            case "SG_FAMILY_INFO":
                return BackendServer.envelope(0, "", card(family));
            case "SG_FAMILY_MEMBERS":
                return members(family, uid, request);
            case "SG_FAMILY_DETAIL":
                return detail(family, uid, request);
            case "SG_FAMILY_APPLY":
                return apply(family, uid);
            case "SG_FAMILY_REMIND":
                return remind(family, rank);
        }
        // the rest are for the family's own members, each from a rank up
        if (rank == 0) {
            return BackendServer.envelope(NOT_ALLOWED, "你不是该家族成员", null);
        }
        switch (key) {
            case "SG_FAMILY_OUT":
                if (rank == OWNER) {
                    return BackendServer.envelope(NOT_ALLOWED, "族长不能退出家族", null);
                }
                leave(family, uid);
                return ok();
            case "SG_FAMILY_FIGHTING":
                return fighting(family, uid, request);
            case "SG_FAMILY_DONATE":
                return donate(family, uid);
            case "SG_FAMILY_REMIND_OWNER":
                return ok();
            case "SG_FAMILY_UPGRADE_INFO":
                return BackendServer.envelope(0, "", upgradeInfo(family));
            case "SG_FAMILY_UPGRADE":
                return upgrade(family, rank);
            case "SG_FAMILY_MEMBER_REMOVE":
                return remove(family, rank, BackendServer.number(request, "uid"));
            case "SG_FAMILY_APPLY_AUDIT":
                return audit(family, rank, BackendServer.number(request, "uid"), (int) BackendServer.number(request, "audit"));
            case "SG_FAMILY_MEMBER_SET":
                return setRank(family, rank, BackendServer.number(request, "uid"), (int) BackendServer.number(request, "level"));
            case "SG_FAMILY_OWNER_SET":
                return transfer(family, rank, uid, BackendServer.number(request, "uid"));
            default:
                return null;
        }
    }

    private static JsonObject ok() {
        return BackendServer.envelope(0, "", null);
    }

    private Family familyOf(long uid) {
        for (Family family : families.values()) {
            if (family.members.containsKey(uid)) {
                return family;
            }
        }
        return null;
    }

    /** Adds or moves uid in the family and its group chat and writes the family and rank into the user's profile. */
    private void join(Family family, long uid, int rank) {
        family.members.put(uid, rank);
        family.applies.remove(uid);
        server.im().familyGroup(family.id, family.name, family.avatar, owner(family), uid, true);
        identityChanged(uid, family.id, rank);
        JsonObject profile = server.profile(uid);
        if (profile != null) {
            profile.addProperty("family_id", family.id);
            profile.addProperty("identity", rank);
        }
    }

    private void leave(Family family, long uid) {
        family.members.remove(uid);
        server.im().familyGroup(family.id, family.name, family.avatar, owner(family), uid, false);
        identityChanged(uid, 0, 0);
        JsonObject profile = server.profile(uid);
        if (profile != null) {
            profile.addProperty("family_id", 0);
            profile.addProperty("identity", 0);
        }
    }

    /** Tells the user over the long connection that their family and rank changed (socialgame.identity_change). */
    private void identityChanged(long uid, long familyId, int rank) {
        JsonObject body = new JsonObject();
        body.addProperty("identity", rank);
        body.addProperty("family_id", familyId);
        server.push(uid, "socialgame.identity_change", body);
    }

    /** Tells the family's elders and up how many applications wait (socialgame.family_apply). */
    private void applyCountChanged(Family family) {
        JsonObject body = new JsonObject();
        body.addProperty("apply_cnt", family.applies.size());
        family.members.forEach((uid, rank) -> {
            if (rank >= ELDER) {
                server.push(uid, "socialgame.family_apply", body);
            }
        });
    }

    public static FamilyBackend of(BackendServer server) {
        return PARTS.get(server);
    }

    /** The game home pages' family recommendation: the families uid is not in, and uid's state (0 none, 1 applied, 2 in one). */
    synchronized void recommend(long uid, JsonObject into) {
        JsonArray list = new JsonArray();
        JsonObject apply = new JsonObject();
        apply.addProperty("status", familyOf(uid) != null ? 2 : 0);
        for (Family family : families.values()) {
            if (family.applies.containsKey(uid)) {
                apply.addProperty("status", 1);
                apply.addProperty("family_id", family.id);
            }
            if (!family.members.containsKey(uid)) {
                JsonObject item = new JsonObject();
                item.addProperty("family_id", family.id);
                item.addProperty("family_name", family.name);
                item.addProperty("portrait", family.avatar);
                item.addProperty("member_count", family.members.size());
                item.addProperty("limits", family.maxMember());
                item.addProperty("level", family.level);
                item.addProperty("desc", family.desc);
                list.add(item);
            }
        }
        into.add("list", list);
        into.add("apply_info", apply);
    }

    /** A page of the families whose name holds the keyword (all for none), in founding order. */
    private JsonObject list(String keyword, int start, int count) {
        List<Family> found = new ArrayList<>();
        for (Family family : families.values()) {
            if (family.name.contains(keyword)) {
                found.add(family);
            }
        }
        int end = Math.min(found.size(), start + Math.max(count, 0));
        JsonArray list = new JsonArray();
        for (int i = Math.min(start, end); i < end; i++) {
            Family family = found.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("id", family.id);
            item.addProperty("avatar", family.avatar);
            item.addProperty("name", family.name);
            item.addProperty("admin", nick(owner(family)));
            item.addProperty("total", family.members.size());
            item.addProperty("max_member", family.maxMember());
            item.addProperty("level_v2", family.level);
            item.addProperty("desc", family.desc);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("has_more", end < found.size());
        return BackendServer.envelope(0, "", data);
    }

    /** The families by this week's activity (weekly) or all their activity, most first. */
    private JsonObject rankList(boolean weekly) {
        List<Family> ranked = new ArrayList<>(families.values());
        ranked.sort(Comparator.comparingLong((Family f) -> weekly ? f.weekActive : f.active).reversed());
        JsonArray orders = new JsonArray();
        for (int i = 0; i < ranked.size(); i++) {
            Family family = ranked.get(i);
            JsonObject order = new JsonObject();
            order.addProperty("family_id", family.id);
            order.addProperty("img", family.avatar);
            order.addProperty("name", family.name);
            order.addProperty("owner", nick(owner(family)));
            order.addProperty("total", family.members.size());
            order.addProperty("limits", family.maxMember());
            order.addProperty("level", family.level);
            order.addProperty("desc", family.desc);
            order.addProperty("rank", i + 1);
            orders.add(order);
        }
        JsonObject list = new JsonObject();
        list.add("orders", orders);
        JsonObject data = new JsonObject();
        data.add("list", list);
        return BackendServer.envelope(0, "", data);
    }

    private int weekRank(Family family) {
        int rank = 1;
        for (Family other : families.values()) {
            if (other.weekActive > family.weekActive) {
                rank++;
            }
        }
        return rank;
    }

    private JsonObject card(Family family) {
        JsonObject card = new JsonObject();
        card.addProperty("id", family.id);
        card.addProperty("avatar", family.avatar);
        card.addProperty("name", family.name);
        card.addProperty("level", family.level);
        card.addProperty("active", family.active);
        card.addProperty("desc", family.desc);
        card.addProperty("week_active_rank", weekRank(family));
        card.addProperty("week_active", family.weekActive);
        card.addProperty("max_active", needActive(family.level));
        card.addProperty("capital", family.capital);
        return card;
    }

    private long owner(Family family) {
        for (Map.Entry<Long, Integer> member : family.members.entrySet()) {
            if (member.getValue() == OWNER) {
                return member.getKey();
            }
        }
        return 0;
    }

    private String nick(long uid) {
        JsonObject profile = server.profile(uid);
        return profile == null ? "" : BackendServer.text(profile, "nick");
    }

    private JsonObject member(Family family, long uid) {
        JsonObject profile = server.profile(uid);
        long[] figures = family.figures(uid);
        JsonObject member = new JsonObject();
        member.addProperty("uid", uid);
        member.addProperty("portrait", profile == null ? "" : BackendServer.text(profile, "portrait"));
        member.addProperty("nick", nick(uid));
        member.addProperty("gender", profile == null ? 0 : (int) BackendServer.number(profile, "gender"));
        member.addProperty("active_status", 0);
        member.addProperty("identity", family.members.getOrDefault(uid, 0));
        member.addProperty("sign", "");
        member.addProperty("active_desc", "");
        member.addProperty("week_active", figures[0]);
        member.addProperty("active", figures[1]);
        member.addProperty("week_capital", figures[2]);
        member.addProperty("capital", figures[3]);
        return member;
    }

    /** A page of the members, sorted by filter: 0 week active, 1 active, 2 week capital, 3 capital. */
    private JsonArray memberPage(Family family, int filter, int start, int count) {
        List<Long> uids = new ArrayList<>(family.members.keySet());
        int column = Math.min(Math.max(filter, 0), 3);
        uids.sort(Comparator.comparingLong((Long m) -> family.figures(m)[column]).reversed());
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(uids.size(), start + Math.max(count, 0)); i++) {
            page.add(member(family, uids.get(i)));
        }
        return page;
    }

    private JsonObject members(Family family, long uid, JsonObject request) {
        int start = (int) BackendServer.number(request, "start");
        int count = (int) BackendServer.number(request, "count");
        JsonObject data = new JsonObject();
        data.add("self_info", member(family, uid));
        data.add("members", memberPage(family, (int) BackendServer.number(request, "filter"), start, count));
        data.addProperty("total", family.members.size());
        data.addProperty("max_member", family.maxMember());
        data.addProperty("has_more", start + count < family.members.size());
        return BackendServer.envelope(0, "", data);
    }

    private JsonObject detail(Family family, long uid, JsonObject request) {
        int start = (int) BackendServer.number(request, "start");
        int count = (int) BackendServer.number(request, "count");
        JsonObject data = card(family);
        data.addProperty("total", family.members.size());
        data.addProperty("max_member", family.maxMember());
        data.addProperty("level_v2", family.level);
        data.addProperty("is_applied", family.applies.containsKey(uid));
        data.addProperty("level_name", "Lv" + family.level);
        data.addProperty("svg_url", "");
        data.addProperty("active_rank", weekRank(family));
        data.addProperty("active_v2", family.active);
        data.add("members", memberPage(family, 1, start, count));
        data.addProperty("has_more", start + count < family.members.size());
        return BackendServer.envelope(0, "", data);
    }

    private JsonObject createCheck(long uid, String name, String desc) {
        if (name.isEmpty() || name.length() > 10 || desc.length() > 200) {
            return BackendServer.envelope(BackendServer.BAD_PARAM, "家族名称1-10个字，简介不超过200字", null);
        }
        if (familyOf(uid) != null) {
            return BackendServer.envelope(NOT_ALLOWED, "你已经加入了家族", null);
        }
        for (Family family : families.values()) {
            if (family.name.equals(name)) {
                return BackendServer.envelope(BackendServer.BAD_PARAM, "家族名称已被使用", null);
            }
        }
        if (server.coins(uid) < CREATE_PRICE) {
            return BackendServer.envelope(NOT_ENOUGH_COINS, "金币不足", null);
        }
        return ok();
    }

    private JsonObject create(long uid, JsonObject request) {
        JsonObject check = createCheck(uid, BackendServer.text(request, "name"), BackendServer.text(request, "desc"));
        if (check.get("dm_error").getAsInt() != 0 || !server.addCoins(uid, -CREATE_PRICE)) {
            return check;
        }
        Family family = families.get(addFamily(uid, BackendServer.text(request, "name"),
                (int) BackendServer.number(request, "apply_type")));
        family.avatar = BackendServer.text(request, "avatar");
        family.desc = BackendServer.text(request, "desc");
        JsonObject created = ok();
        created.addProperty("family_id", family.id);
        created.addProperty("identity", OWNER);
        return created;
    }

    /** Joins at once, or waits for a manager's audit when the family reviews (apply_type 1). */
    private JsonObject apply(Family family, long uid) {
        if (familyOf(uid) != null) {
            return BackendServer.envelope(NOT_ALLOWED, "你已经加入了家族", null);
        }
        if (family.members.size() >= family.maxMember()) {
            return BackendServer.envelope(NOT_ALLOWED, "家族成员已满", null);
        }
        JsonObject answer = ok();
        if (family.applyType == 1) {
            family.applies.put(uid, System.currentTimeMillis() / 1000);
            applyCountChanged(family);
            answer.addProperty("family_id", 0);
            answer.addProperty("identity", 0);
        } else {
            join(family, uid, MEMBER);
            answer.addProperty("family_id", family.id);
            answer.addProperty("identity", MEMBER);
        }
        return answer;
    }

    private JsonObject applyList(Family family, long uid, int start, int count) {
        if (family == null || family.members.getOrDefault(uid, 0) < ELDER) {
            return BackendServer.envelope(NOT_ALLOWED, "没有权限", null);
        }
        List<Long> uids = new ArrayList<>(family.applies.keySet());
        JsonArray list = new JsonArray();
        for (int i = start; i < Math.min(uids.size(), start + Math.max(count, 0)); i++) {
            JsonObject apply = new JsonObject();
            apply.add("user_info", member(family, uids.get(i)));
            apply.addProperty("create_time", family.applies.get(uids.get(i)));
            apply.addProperty("popularity", 0);
            list.add(apply);
        }
        JsonObject info = new JsonObject();
        info.addProperty("is_audit", family.applyType);
        JsonObject data = new JsonObject();
        data.add("family_info", info);
        data.add("apply_list", list);
        data.addProperty("has_more", start + count < uids.size());
        return BackendServer.envelope(0, "", data);
    }

    /** audit 2 takes the applicant in, 3 refuses; elders and up decide. */
    private JsonObject audit(Family family, int rank, long applicant, int audit) {
        if (rank < ELDER) {
            return BackendServer.envelope(NOT_ALLOWED, "没有权限", null);
        }
        if (!family.applies.containsKey(applicant)) {
            return BackendServer.envelope(BackendServer.NOT_FOUND, "申请已处理", null);
        }
        if (audit == 2) {
            if (familyOf(applicant) != null || family.members.size() >= family.maxMember()) {
                family.applies.remove(applicant);
                return BackendServer.envelope(NOT_ALLOWED, "对方已加入家族或家族已满", null);
            }
            join(family, applicant, MEMBER);
        }
        family.applies.remove(applicant);
        applyCountChanged(family);
        return ok();
    }

    /** Removes a member of a lower rank; elders and up may. */
    private JsonObject remove(Family family, int rank, long target) {
        int targetRank = family.members.getOrDefault(target, 0);
        if (targetRank == 0) {
            return BackendServer.envelope(BackendServer.NOT_FOUND, "该用户不在家族中", null);
        }
        if (rank < ELDER || targetRank >= rank) {
            return BackendServer.envelope(NOT_ALLOWED, "没有权限", null);
        }
        leave(family, target);
        return ok();
    }

    /** Sets a member's rank below the owner's; the owner and the vice owner may, under their own rank. */
    private JsonObject setRank(Family family, int rank, long target, int level) {
        int targetRank = family.members.getOrDefault(target, 0);
        if (targetRank == 0) {
            return BackendServer.envelope(BackendServer.NOT_FOUND, "该用户不在家族中", null);
        }
        if (rank < VICE || targetRank >= rank || level >= rank || level < MEMBER) {
            return BackendServer.envelope(NOT_ALLOWED, "没有权限", null);
        }
        join(family, target, level);
        return ok();
    }

    /** The owner hands the family to another member and becomes a member. */
    private JsonObject transfer(Family family, int rank, long uid, long target) {
        if (rank != OWNER || !family.members.containsKey(target) || target == uid) {
            return BackendServer.envelope(NOT_ALLOWED, "没有权限", null);
        }
        join(family, target, OWNER);
        join(family, uid, MEMBER);
        JsonObject answer = ok();
        answer.addProperty("family_id", family.id);
        answer.addProperty("identity", MEMBER);
        return answer;
    }

    /** Buys a tap of activity at the configured price, whatever price the request names. */
    private JsonObject fighting(Family family, long uid, JsonObject request) {
        JsonObject tap = request.has("tap") && request.get("tap").isJsonObject() ? request.getAsJsonObject("tap") : new JsonObject();
        for (int[] config : TAPS) {
            if (config[0] == BackendServer.number(tap, "tap_id")) {
                if (!server.addCoins(uid, -config[2])) {
                    return BackendServer.envelope(NOT_ENOUGH_COINS, "金币不足", null);
                }
                family.active += config[1];
                family.weekActive += config[1];
                family.figures(uid)[0] += config[1];
                family.figures(uid)[1] += config[1];
                return ok();
            }
        }
        return BackendServer.envelope(BackendServer.BAD_PARAM, "没有这个档位", null);
    }

    private JsonObject donate(Family family, long uid) {
        if (!server.addCoins(uid, -DONATE_PRICE)) {
            return BackendServer.envelope(NOT_ENOUGH_COINS, "金币不足", null);
        }
        family.capital += DONATE_PRICE;
        family.figures(uid)[2] += DONATE_PRICE;
        family.figures(uid)[3] += DONATE_PRICE;
        return ok();
    }

    private static long needActive(int level) {
        return 1000L * level;
    }

    private static long needCapital(int level) {
        return 500L * level;
    }

    private JsonObject upgradeInfo(Family family) {
        JsonObject config = new JsonObject();
        config.addProperty("name", "Lv" + (family.level + 1));
        config.addProperty("active", needActive(family.level));
        config.addProperty("capital", needCapital(family.level));
        JsonObject data = new JsonObject();
        data.add("level_cnf", config);
        return data;
    }

    /** The owner or the vice owner spends the capital the next level asks for, once the activity is there. */
    private JsonObject upgrade(Family family, int rank) {
        if (rank < VICE) {
            return BackendServer.envelope(NOT_ALLOWED, "只有族长和副族长可以升级家族", null);
        }
        if (family.active < needActive(family.level) || family.capital < needCapital(family.level)) {
            return BackendServer.envelope(NOT_ALLOWED, "活跃度或家族资金不足", null);
        }
        family.capital -= needCapital(family.level);
        family.level++;
        return ok();
    }

    /** state 1: the family may be upgraded; 2: applications wait; 0: nothing to do. */
    private JsonObject remind(Family family, int rank) {
        JsonObject data = new JsonObject();
        if (rank != 0 && family.active >= needActive(family.level) && family.capital >= needCapital(family.level)) {
            data.addProperty("state", 1);
            data.addProperty("title", "家族可以升级了");
            data.addProperty("sub_title", "升级到Lv" + (family.level + 1) + "需要" + needCapital(family.level) + "家族资金");
        } else if (rank != 0 && !family.applies.isEmpty()) {
            data.addProperty("state", 2);
            data.addProperty("title", "有" + family.applies.size() + "条入族申请");
            data.addProperty("sub_title", "请尽快处理");
        } else {
            data.addProperty("state", 0);
            data.addProperty("title", "");
            data.addProperty("sub_title", "");
        }
        return BackendServer.envelope(0, "", data);
    }

    /** Boxes open at 100, 200 and 300 of the family's activity (today_activity); draw_status 1 once the user opened it. */
    private JsonObject tasks(long uid, Family family) {
        if (family == null) {
            return BackendServer.envelope(NOT_ALLOWED, "你不是家族成员", null);
        }
        JsonArray boxes = new JsonArray();
        for (int box = 1; box <= 3; box++) {
            JsonObject item = new JsonObject();
            item.addProperty("box_id", box);
            item.addProperty("task_price", 100 * box);
            item.addProperty("draw_status", family.claimed.contains(uid + ":box:" + box) ? 1 : 0);
            item.addProperty("reward_activity", 10 * box);
            item.addProperty("reward_coin", 10 * box);
            boxes.add(item);
        }
        JsonObject content = new JsonObject();
        content.addProperty("today_activity", family.weekActive);
        content.addProperty("contribution", family.figures(uid)[0]);
        content.addProperty("activity", family.figures(uid)[0]);
        JsonObject line = new JsonObject();
        line.addProperty("max_activity", 300);
        JsonArray groups = new JsonArray();
        groups.add(group(1, "捐献金币", "/family/donate_gold", family.figures(uid)[2] > 0, family.claimed.contains(uid + ":task:1")));
        groups.add(group(2, "购买活跃", "/family/refuel_bag", family.figures(uid)[0] > 0, family.claimed.contains(uid + ":task:2")));
        JsonObject quests = new JsonObject();
        quests.addProperty("activity_id", 1);
        quests.addProperty("draw_num", 0);
        quests.add("quest_groups", groups);
        JsonObject data = new JsonObject();
        data.add("jewel_box_content", boxes);
        data.add("family_task_content", content);
        data.add("jewel_box_line", line);
        data.add("task_quest_groups", quests);
        return BackendServer.envelope(0, "", data);
    }

    private static JsonObject group(long id, String name, String skip, boolean done, boolean claimed) {
        JsonObject reward = new JsonObject();
        reward.addProperty("type", 1);
        reward.addProperty("img", "");
        reward.addProperty("name", "活跃度");
        reward.addProperty("num", 20);
        JsonObject quest = new JsonObject();
        quest.addProperty("progress", done ? 1 : 0);
        quest.addProperty("target", 1);
        JsonObject group = new JsonObject();
        group.addProperty("group_id", id);
        group.addProperty("name", name);
        group.addProperty("desc", name + "1次");
        group.addProperty("skip", "melvabex://" + skip.substring(1));
        group.addProperty("status", claimed ? 2 : done ? 1 : 0);
        JsonArray rewards = new JsonArray();
        rewards.add(reward);
        group.add("rewards", rewards);
        JsonArray quests = new JsonArray();
        quests.add(quest);
        group.add("quests", quests);
        return group;
    }

    private JsonObject jewel(Family family, long uid, int box) {
        if (family == null || box < 1 || box > 3 || family.weekActive < 100L * box
                || !family.claimed.add(uid + ":box:" + box)) {
            return BackendServer.envelope(NOT_ALLOWED, "宝箱还不能打开", null);
        }
        // the coins are drawn at random, up to the box's listed reward; the wallet shows them
        int drawn = 1 + ThreadLocalRandom.current().nextInt(10 * box);
        server.addCoins(uid, drawn);
        family.active += 10L * box;
        JsonObject data = new JsonObject();
        data.addProperty("reward_activity", 10 * box);
        data.addProperty("reward_coin", drawn);
        data.addProperty("random", "金币×" + drawn);
        data.addProperty("scheme", "sg://m.app.example/finance/recharge");
        return BackendServer.envelope(0, "", data);
    }

    private JsonObject reward(Family family, long uid, long groupId) {
        boolean done = family != null && (groupId == 1 ? family.figures(uid)[2] > 0 : groupId == 2 && family.figures(uid)[0] > 0);
        if (!done || !family.claimed.add(uid + ":task:" + groupId)) {
            return BackendServer.envelope(NOT_ALLOWED, "任务未完成或已领取", null);
        }
        family.active += 20;
        family.weekActive += 20;
        JsonObject data = new JsonObject();
        data.addProperty("family_active_num", 20);
        data.addProperty("family_capital_num", 0);
        return BackendServer.envelope(0, "", data);
    }
}
