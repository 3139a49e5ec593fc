package com.melvabex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the game's own backend (a game's server: not rebuilt, a plain stand-in). It
 * listens on 127.0.0.1 and answers the app's HTTP calls in the envelope the app parses,
 * {"dm_error":0,"error_msg":"","data":{...}}, computed from the request and the state it keeps in
 * memory: the service-info URL table (every URL key the app uses, each at a path of this server),
 * the dynamic config (its /resource/h5 a zip of the app's own H5 files, served here), users (each
 * with a default portrait it serves), login codes and sessions, WeChat sign-ins, phone binding,
 * game experience (the leaderboard), the H5 pages at /h5/, and (ImBackend) private messages and
 * conversations. Parameters are read from the query, a
 * JSON body or a form body alike. Keys it does not serve yet answer HTTP 404.
 */
public class BackendServer {
    /** dm_error for an unknown or expired session, as the app checks it. */
    public static final int SESSION_INVALID = 604;
    public static final int NOT_FOUND = 1001;
    public static final int WRONG_CODE = 1002;
    public static final int BAD_PARAM = 1003;
    public static final int WRONG_PASSWORD = 1004;

    /** Every URL key the app asks the service-info table for (and the user-login keys it adds). */
    private static final String KEYS = "SERVICE_INFO_V2 DYNCONFIG_CFG_GET USER_SESSION_CHECK"
            + " USER_LOGIN_THIRD USER_PHONE_BIND"
            + " USER_PHONE_CODE_SEND USER_LOGIN_PHONE LONG_CONNECTION_CONFIG IMAGE_SCALE IMAGE_UPLOAD"
            + " IMAGE_UPLOAD_AVATAR IMAGE_UPLOAD_IM UPLOAD_VOICE UPLOAD_TOKEN CLIENT_LOG_UPLOAD"
            + " LOG_BIGDATA_AUTO_UPLOAD_EVENT SG_PUSH_REGISTER USERCENATER_ONLINE_HEART"
            + " CERT_DETAILS CERT_NOTICE CERT_TICKET EOS_ADD_WITHDRAW_BANK_INFO EOS_ANCHOR_APPLY_WITHDRAW"
            + " EOS_ANCHOR_WITHDRAW_AMOUNT EOS_APPRENTICE_SHARE_URL_GET EOS_H5_ABOUT_ME EOS_H5_GOODS_DETAIL"
            + " EOS_H5_JOINAPPLY EOS_H5_POLICY EOS_H5_QUESTION EOS_H5_STORE_AGREEMENT EOS_H5_USER_AGREE"
            + " EOS_LIVE_REPLAY_DEL EOS_LIVE_REPLAY_LIST EOS_LIVING_CREATE_PRE EOS_LIVING_LIST"
            + " EOS_LIVING_PRE_DEL EOS_LIVING_PRE_DETAIl EOS_MALL_BANERR EOS_MALL_LIST EOS_MALL_OTHER_LIST"
            + " EOS_MEDIA_LIVE_CLOSEINFO_FE EOS_MEDIA_LIVE_PREPARE_FE EOS_MERCHANT_GOODS_CATEGARY"
            + " EOS_MERCHANT_PROFILE_ADD EOS_MERCHANT_STATUS EOS_MER_CREATE_DEPOSIT EOS_MER_DETAIL_GET"
            + " EOS_MER_GET_WALLET EOS_MER_PAYMENT_CREATE EOS_MER_WITHDRAW_LIST EOS_PAYMENT_DETAIL_GET"
            + " EOS_RESOURCE_WITHDRAW_BANK_LIST EOS_RESOURCE_WITHDRAW_REGION_LIST EOS_SHARE_POSTER_APP_GET"
            + " EOS_SHOP_DISPLAY_GOODS_OP EOS_SHOP_GOODS_LIST EOS_SHOP_IMPORTS_GOODS_LIST EOS_SHOP_MANU_GOODS_OP"
            + " EOS_SHOP_NAME_GET EOS_SHOP_OWNER_GOODS_LIST EOS_SHOP_SET_OWEN_GOODS EOS_SHOP_TOP_GOODS_OP"
            + " EOS_UPDATE_USER_PROFILE EOS_USER_AGREEMENT EOS_USER_ANCHOR_WALLET EOS_USER_LOGOUT"
            + " EOS_USER_LOGOUT_REASON EOS_USER_PROFILE_REALATIONS EOS_USER_TOKEN_GET EOS_USER_WALLET_DETAIL"
            + " EOS_WITHDRAW_BANK_INFO IMCENTER_MESSAGE_V2_CONVERSATION_DEL IMCENTER_MESSAGE_V2_CONVERSATION_READ"
            + " IMCENTER_MESSAGE_V2_CREATE_GROUP IMCENTER_MESSAGE_V2_FIRST_SCREEN"
            + " IMCENTER_MESSAGE_V2_FIRST_SCREEN_CONVERSATION IMCENTER_MESSAGE_V2_GROUP_DISMISS"
            + " IMCENTER_MESSAGE_V2_GROUP_MEMBERS IMCENTER_MESSAGE_V2_HISTORY_CONVERSATION"
            + " IMCENTER_MESSAGE_V2_HISTORY_LIST IMCENTER_MESSAGE_V2_JOIN_GROUP IMCENTER_MESSAGE_V2_KICKOUT_GROUP"
            + " IMCENTER_MESSAGE_V2_NEW_CONVERSATION IMCENTER_MESSAGE_V2_NEW_LIST IMCENTER_MESSAGE_V2_QUIT_GROUP"
            + " IMCENTER_MESSAGE_V2_SEND IMCENTER_MESSAGE_V2_UNREAD_COUNT IM_CENTER_ROOM_FORBID_LIST_GET"
            + " SG_ACTIVITY_SIGN_CHECK SG_FEEDBACK_USER_BLOCK SG_FEEDBACK_USER_UNBLOCK SG_FINANCE_ORDER_STATUS"
            + " SG_FINANCE_PAY SG_FINANCE_PAYPAGE SG_GIFTWALL_FIRST_SCREEN SG_GIFTWALL_RESOURCES_BY_VERSION"
            + " SG_HALL_AGGREGATION SG_HALL_GAME_PAGE SG_HALL_POP_WINDOW_CHECK SG_HALL_RECOMMEND_V2"
            + " SG_HALL_lRS_ROOM_SEARCH SG_RANK_GAME_EXP_LIST SG_ROOM_CREATE SG_ROOM_SEARCH"
            + " SG_SENDGIFT_BUZ_SEND_V1 SG_USER_FOLLOW_DEL SG_USER_FRIENDADD SG_USER_GAME_RECORD"
            + " SG_USER_GAME_STATUS SG_USER_INFO SG_USER_NORMAL_INFO SG_USER_YOUNG_CLOSE SG_USER_YOUNG_START"
            + " SG_USER_YOUNG_STATE SOCIALGAME_BAG_ITEMS SOCIALGAME_BAG_SENDGIFT SOCIALGAME_HALL_FAMILY_RECOMMED"
            + " SOCIALGAME_OPER_SHARE_INFO_GET SOCIALGAME_QUEST_INFO_GET SOCIALGAME_QUEST_REWARD_GAIN"
            + " USER_PROFILE_LOC_UPDATE USER_RELATIONSHIP_FOLLOW USER_RELATIONSHIP_LIST_FANS"
            + " USER_RELATIONSHIP_LIST_FOLLOW USER_RELATIONSHIP_NUMS USER_RELATIONSHIP_RELATIONS"
            + " USER_RELATIONSHIP_UNFOLLOW";

    /** The titles of the H5 pages (SGConfig's paths under /h5/); any other path is an activity page. */
    private static final Map<String, String> PAGE_TITLES = Map.ofEntries(Map.entry("agreement/user", "用户协议"),
            Map.entry("agreement/privacy", "隐私政策"), Map.entry("setting/feedback", "意见反馈"),
            Map.entry("setting/about", "关于我们"), Map.entry("setting/kefu", "联系客服"), Map.entry("user/home", "个人主页"),
            Map.entry("user/charm", "魅力值"), Map.entry("family/rank", "家族排行"), Map.entry("family/menu", "家族菜单"),
            Map.entry("family/info", "家族信息"), Map.entry("family/weekly", "家族周报"), Map.entry("family/weekly_info", "周报详情"),
            Map.entry("family/blind_box", "家族盲盒"), Map.entry("cmcc/probation", "试用"),
            Map.entry("tutorial/werewolf", "狼人杀玩法"), Map.entry("tutorial/undercover", "谁是卧底玩法"),
            Map.entry("tutorial/detective", "探案大师玩法"), Map.entry("tutorial/space_werewolf", "太空狼人杀玩法"));

    /** path → URL key, e.g. /sg/user/info → SG_USER_INFO. */
    private final Map<String, String> routes = new LinkedHashMap<>();
    private final Map<String, JsonObject> configs = new LinkedHashMap<>();
    private final Map<Long, JsonObject> profiles = new HashMap<>();
    private final Map<String, Long> uidByPhone = new HashMap<>();
    private final Map<String, String> codeByPhone = new HashMap<>();
    private final Map<String, Long> uidBySid = new HashMap<>();
    /** game type → uid → experience */
    private final Map<Integer, Map<Long, Long>> expByGame = new HashMap<>();
    /** WeChat's codes → the users they signed in, and the users whose bound phone was checked for a change. */
    private final Map<String, Long> uidByWechatCode = new HashMap<>();
    private final java.util.Set<Long> oldPhoneChecked = new java.util.HashSet<>();
    /** Youth-mode passwords of the users who have it on. */
    private final Map<Long, String> youthPasswords = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUid = 10000001;
    private HttpServer server;
    private final ImBackend im = new ImBackend(this);
    /** The other areas' parts of this stand-in, by the keys they serve. */
    private final Map<String, Part> parts = new HashMap<>();
    /** Each user's coins, which gifts, taps and recharges spend and add to. */
    private final Map<Long, Long> coins = new HashMap<>();
    /** Files served at /files/NAME (the H5 zip, gift resources). */
    private final Map<String, byte[]> files = new HashMap<>();
    /** The gift resources' version and list, as SG_GIFTWALL_RESOURCES_BY_VERSION returns them. */
    private JsonObject giftResources;
    private LongConnectionServer longConnection;

    public BackendServer() {
        for (String key : KEYS.split(" ")) {
            routes.put(pathOf(key), key);
        }
        setConfig("/serve/status", 1, "{\"info\":\"\",\"real_name_switch\":0}");
        setConfig("/finance/conf", 1, "{\"pay_entry\":1}");
        // the hall's rows: the four games in one row, the room search below; each entry a page of the app
        setConfig("/hall/games/layout", 1, "{\"show_list\":[{\"show_type\":5,\"show_data\":["
                + "{\"game_id\":1,\"name\":\"狼人杀\",\"url\":\"/game/wolf\",\"enabled\":true},"
                + "{\"game_id\":2,\"name\":\"谁是卧底\",\"url\":\"/game/underCover\",\"enabled\":true},"
                + "{\"game_id\":3,\"name\":\"探案大师\",\"url\":\"/game/master\",\"enabled\":true},"
                + "{\"game_id\":4,\"name\":\"太空狼人杀\",\"url\":\"/game/room_wolf\",\"enabled\":true}]},"
                + "{\"show_type\":6,\"show_data\":[{\"game_id\":0,\"name\":\"搜索房间\",\"url\":\"/game/search_room\",\"enabled\":true}]}]}");
        // each area's part registers here, one line each
        add(new UserBackend(this));
        add(new GameBackend(this));
        add(new FamilyBackend(this));
        add(new GiftBackend(this));
        add(new ServicesBackend(this));
        add(new LogUploadBackend(this));
        add(im);
    }

    /** A part of this stand-in: answers the keys it lists, null for a key it does not serve. */
    interface Part {
        String[] keys();

        JsonObject answer(String key, long uid, JsonObject request);
    }

    /** A key that two parts list stays with the first. */
    private void add(Part part) {
        for (String key : part.keys()) {
            routes.put(pathOf(key), key);
            parts.putIfAbsent(key, part);
        }
    }

    /** The user's coins. */
    public synchronized long coins(long uid) {
        return coins.getOrDefault(uid, 0L);
    }

    /** Adds coins (negative to take); false, and nothing taken, when the user has too few. */
    public synchronized boolean addCoins(long uid, long amount) {
        if (coins(uid) + amount < 0) {
            return false;
        }
        coins.put(uid, coins(uid) + amount);
        return true;
    }

    /**
     * Starts listening on 127.0.0.1, with the long-connection stand-in on a free port; port 0
     * picks a free one.
     */
    public BackendServer start(int port) throws IOException {
        try {
            longConnection = new LongConnectionServer(0);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.createContext("/h5/", this::page);
        server.createContext("/files/", this::file);
        server.start();
        webZip();
        return this;
    }

    /**
     * The app's own H5 files (src/main/assets/dist-temp, where the app is run from) as the web zip
     * that the default config's /resource/h5 names.
     */
    private void webZip() throws IOException {
        Path dir = Paths.get("src/main/assets/dist-temp");
        if (!Files.isDirectory(dir)) {
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(dir)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                zip.putNextEntry(new ZipEntry(dir.relativize(file).toString()));
                zip.write(Files.readAllBytes(file));
            }
        }
        JsonObject h5 = new JsonObject();
        h5.addProperty("url", addFile("h5.zip", bytes.toByteArray()));
        h5.addProperty("md5", md5(bytes.toByteArray()));
        setConfig("/resource/h5", 1, h5.toString());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        longConnection.stop();
    }

    /** The long-connection stand-in started with this server. */
    public LongConnectionServer longConnection() {
        return longConnection;
    }

    /** A push as the app's long connection hands it on: {"ms":[{"tp":type,"bd":body}]}. */
    void push(long uid, String type, JsonObject body) {
        JsonObject item = new JsonObject();
        item.addProperty("tp", type);
        item.add("bd", body);
        JsonArray ms = new JsonArray();
        ms.add(item);
        JsonObject envelope = new JsonObject();
        envelope.add("ms", ms);
        longConnection.push(uid, envelope.toString());
    }

    /** Sends a private text from one user to another, as the app's V2_SEND does; returns the answer. */
    public synchronized JsonObject sendText(long from, long to, String text) {
        JsonObject content = new JsonObject();
        content.addProperty("content", text);
        JsonObject request = new JsonObject();
        request.add("content", content);
        request.addProperty("type", 1);
        request.addProperty("conversation_type", 1);
        request.addProperty("target_id", to);
        request.addProperty("seq_id", System.currentTimeMillis());
        return im.answer("IMCENTER_MESSAGE_V2_SEND", from, request);
    }

    /** The IM part, for the parts whose answers put messages into conversations (and the families' group chats). */
    ImBackend im() {
        return im;
    }

    /** From now on uid refuses the private messages of blocked (or takes them again). */
    public synchronized void block(long uid, long blocked, boolean on) {
        im.block(uid, blocked, on);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /**
     * The URL this server lists for a key (SERVICE_INFO_V2 gives the service-info URL,
     * LONG_CONNECTION_CONFIG the long-connection stand-in's address).
     */
    public String urlOf(String key) {
        if ("LONG_CONNECTION_CONFIG".equals(key)) {
            return "http://127.0.0.1:" + longConnection.getPort();
        }
        return baseUrl() + pathOf(key);
    }

    /** Sets a dynamic-config entry as DYNCONFIG_CFG_GET returns it; data is a JSON object. */
    public synchronized void setConfig(String key, int onoff, String data) {
        JsonObject config = new JsonObject();
        config.addProperty("key", key);
        config.addProperty("onoff", onoff);
        config.add("data", JsonParser.parseString(data));
        configs.put(key, config);
    }

    /** Adds a user with this phone and nick; returns the new uid. */
    public synchronized long addUser(String phone, String nick) {
        long uid = nextUid++;
        JsonObject profile = new JsonObject();
        profile.addProperty("uid", uid);
        profile.addProperty("nick", nick);
        profile.addProperty("phone", phone);
        profile.addProperty("gender", 0);
        // a new user's portrait: an image this server serves, one colour
        profile.addProperty("portrait", addFile("portrait.png", DEFAULT_PORTRAIT));
        profiles.put(uid, profile);
        if (!phone.isEmpty()) {
            uidByPhone.put(phone, uid);
        }
        return uid;
    }

    private static final byte[] DEFAULT_PORTRAIT = png(96);

    /** A solid orange PNG of size × size pixels (the default portrait, the share image). */
    static byte[] png(int size) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0xFC7D05));
        g.fillRect(0, 0, size, size);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The stored profile of a user (null if unknown); changes to it are served from then on. */
    public synchronized JsonObject profile(long uid) {
        return profiles.get(uid);
    }

    /** Opens a session for the user, ending the one it had; returns the new sid. */
    public synchronized String addSession(long uid) {
        uidBySid.values().removeIf(owner -> owner == uid);
        String sid = UUID.randomUUID().toString().replace("-", "");
        uidBySid.put(sid, uid);
        return sid;
    }

    public synchronized void expireSession(String sid) {
        uidBySid.remove(sid);
    }

    /** The login code last issued to this phone and not used yet (null if none). */
    public synchronized String issuedCode(String phone) {
        return codeByPhone.get(phone);
    }

    private static String pathOf(String key) {
        return "/" + key.toLowerCase(Locale.ROOT).replace('_', '/');
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String key = routes.get(exchange.getRequestURI().getPath());
        JsonObject request = readParams(exchange);
        JsonObject answer = key == null ? null : answer(key, request);
        byte[] body = (answer != null ? answer : envelope(404, "not served: " + exchange.getRequestURI().getPath(), null))
                .toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer != null ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Serves bytes at /files/NAME from now on; returns their URL. */
    public synchronized String addFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return baseUrl() + "/files/" + name;
    }

    /** Sets the gift resources: a version and a JSON array of resources (id, name, res_url, res_md5, compress, preload). */
    public synchronized void setGiftResources(String version, String resources) {
        giftResources = new JsonObject();
        giftResources.addProperty("version", version);
        giftResources.add("resources", JsonParser.parseString(resources));
    }

    private void file(HttpExchange exchange) throws IOException {
        byte[] body;
        synchronized (this) {
            body = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        }
        exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    /**
     * The H5 pages the app opens at this server: for each path a page with its title that closes
     * itself through the JS API; the game's rank page is the app's own (it asks the app's
     * leaderboard handler).
     */
    private void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/h5/".length());
        Path rank = Paths.get("src/main/assets/dist-temp/inline/tanan-rank/index.html");
        String title = PAGE_TITLES.getOrDefault(path, "活动");
        byte[] body = path.equals("game/rank") && Files.exists(rank) ? Files.readAllBytes(rank)
                : ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h3>" + title + "</h3><button onclick=\"window.InkeSGAPI.closePage()\">关闭</button></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String key, JsonObject request) {
        switch (key) {
            case "SERVICE_INFO_V2":
                return serviceInfo(text(request, "md5"));
            case "DYNCONFIG_CFG_GET":
                JsonArray list = new JsonArray();
                JsonElement keys = request.get("keys");
                for (JsonElement k : keys != null && keys.isJsonArray() ? keys.getAsJsonArray() : new JsonArray()) {
                    if (configs.containsKey(k.getAsString())) {
                        list.add(configs.get(k.getAsString()));
                    }
                }
                JsonObject data = new JsonObject();
                data.add("configs", list);
                return envelope(0, "", data);
            case "USER_SESSION_CHECK":
                Long owner = uidBySid.get(text(request, "sid"));
                if (owner == null) {
                    return envelope(SESSION_INVALID, "登录已失效，请重新登录", null);
                }
                JsonObject valid = new JsonObject();
                valid.addProperty("valid", text(request, "uid").isEmpty() || text(request, "uid").equals(owner.toString()));
                return envelope(0, "", valid);
            case "USER_PHONE_CODE_SEND":
                String phone = text(request, "phone");
                if (!phone.matches("1\\d{10}")) {
                    return envelope(BAD_PARAM, "手机号格式不正确", null);
                }
                codeByPhone.put(phone, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
                return envelope(0, "", new JsonObject());
            case "USER_LOGIN_PHONE":
                return phoneLogin(text(request, "phone"), text(request, "code"));
            case "USER_LOGIN_THIRD":
                return wechatLogin(text(request, "plat"), text(request, "code"));
            case "SG_USER_INFO":
                return userInfo(number(request, "uid"), number(request, "id"));
        }
        Long caller = uidBySid.get(text(request, "sid"));
        long uid = caller != null ? caller : number(request, "uid");
        switch (key) {
            case "USER_PHONE_BIND":
                return bindPhone(uid, text(request, "phone"), text(request, "code"), text(request, "type"));
            case "SG_USER_YOUNG_STATE":
                JsonObject youth = new JsonObject();
                youth.addProperty("state", youthPasswords.containsKey(uid) ? 1 : 0);
                return envelope(0, "", youth);
            case "SG_USER_YOUNG_START":
                if (!text(request, "password").matches("\\d{4}")) {
                    return envelope(BAD_PARAM, "请输入4位数字密码", null);
                }
                youthPasswords.put(uid, text(request, "password"));
                return envelope(0, "", new JsonObject());
            case "SG_USER_YOUNG_CLOSE":
                if (!text(request, "password").equals(youthPasswords.get(uid))) {
                    return envelope(WRONG_PASSWORD, "密码错误，请重新输入", null);
                }
                youthPasswords.remove(uid);
                return envelope(0, "", new JsonObject());
            case "SG_GIFTWALL_RESOURCES_BY_VERSION":
                return giftResources == null ? envelope(NOT_FOUND, "无资源", null) : envelope(0, "", giftResources.deepCopy());
            case "SG_RANK_GAME_EXP_LIST":
                return rankList((int) number(request, "game_type"), number(request, "next_cursor"), (int) number(request, "count"));
            default:
                JsonObject answer = parts.containsKey(key) ? parts.get(key).answer(key, uid, request) : null;
                return answer != null ? answer : im.answer(key, uid, request);
        }
    }

    private JsonObject serviceInfo(String clientMd5) {
        JsonArray servers = new JsonArray();
        StringBuilder table = new StringBuilder();
        for (String key : routes.values()) {
            JsonObject server = new JsonObject();
            server.addProperty("key", key);
            server.addProperty("url", urlOf(key));
            servers.add(server);
            table.append(key).append('=').append(urlOf(key)).append('\n');
        }
        JsonObject data = new JsonObject();
        data.addProperty("md5", md5(table.toString()));
        // A client that already holds this table gets only its digest back.
        data.add("servers", data.get("md5").getAsString().equals(clientMd5) ? new JsonArray() : servers);
        return envelope(0, "", data);
    }

    private JsonObject phoneLogin(String phone, String code) {
        if (code.isEmpty() || !code.equals(codeByPhone.get(phone))) {
            return envelope(WRONG_CODE, "验证码错误", null);
        }
        codeByPhone.remove(phone);
        boolean created = !uidByPhone.containsKey(phone);
        long uid = created ? addUser(phone, "") : uidByPhone.get(phone);
        JsonObject model = userModel(uid, true);
        model.addProperty("sid", addSession(uid));
        model.addProperty("first_active", created);
        return envelope(0, "", model);
    }

    /** A WeChat sign-in: a code not seen before makes a new user (with no phone), a known one signs its user in. */
    private JsonObject wechatLogin(String plat, String code) {
        if (!"weixin".equals(plat) || code.isEmpty()) {
            return envelope(BAD_PARAM, "微信授权失败", null);
        }
        boolean created = !uidByWechatCode.containsKey(code);
        long uid = created ? addUser("", "") : uidByWechatCode.get(code);
        uidByWechatCode.put(code, uid);
        JsonObject model = userModel(uid, true);
        model.addProperty("sid", addSession(uid));
        model.addProperty("first_active", created);
        return envelope(0, "", model);
    }

    /**
     * Binds a phone with the code issued to it: type BIND_OLD checks the user's bound number before
     * a change, BIND_NEW then binds the new one, BIND a first one. A number another user has is refused.
     */
    private JsonObject bindPhone(long uid, String phone, String code, String type) {
        if (!profiles.containsKey(uid)) {
            return envelope(SESSION_INVALID, "登录已失效，请重新登录", null);
        }
        if (code.isEmpty() || !code.equals(codeByPhone.get(phone))) {
            return envelope(WRONG_CODE, "验证码错误", null);
        }
        String own = profiles.get(uid).get("phone").getAsString();
        if ("BIND_OLD".equals(type)) {
            if (!phone.equals(own)) {
                return envelope(BAD_PARAM, "不是当前绑定的手机号", null);
            }
            codeByPhone.remove(phone);
            oldPhoneChecked.add(uid);
            return envelope(0, "", new JsonObject());
        }
        if ("BIND_NEW".equals(type) ? !oldPhoneChecked.contains(uid) : !own.isEmpty()) {
            return envelope(BAD_PARAM, "请先验证当前绑定的手机号", null);
        }
        if (uidByPhone.containsKey(phone)) {
            return envelope(BAD_PARAM, "该手机号已被绑定", null);
        }
        codeByPhone.remove(phone);
        oldPhoneChecked.remove(uid);
        uidByPhone.remove(own);
        uidByPhone.put(phone, uid);
        profiles.get(uid).addProperty("phone", phone);
        return envelope(0, "", new JsonObject());
    }

    /** The profile of user id (or of uid when id is absent), with bind info for one's own and whether uid follows it. */
    private JsonObject userInfo(long uid, long id) {
        long target = id != 0 ? id : uid;
        if (!profiles.containsKey(target)) {
            return envelope(NOT_FOUND, "用户不存在", null);
        }
        JsonObject info = userModel(target, target == uid);
        info.add("u_info", userModel(target, false));
        info.addProperty("is_friend", ((UserBackend) parts.get("SG_USER_FRIENDADD")).isFriend(uid, target));
        JsonObject financial = new JsonObject();
        financial.addProperty("gold", coins(target));
        JsonObject business = new JsonObject();
        business.add("financial", financial);
        info.add("sg_user_info", business);
        return envelope(0, "", info);
    }

    /** Adds game experience to a user, which the game's leaderboard ranks by. */
    public synchronized void addGameExp(long uid, int gameType, long exp) {
        expByGame.computeIfAbsent(gameType, type -> new HashMap<>()).merge(uid, exp, Long::sum);
    }

    /** One page of a game's leaderboard, most experience first; the cursor is the next rank's offset. */
    private JsonObject rankList(int gameType, long cursor, int count) {
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>(expByGame.getOrDefault(gameType, new HashMap<>()).entrySet());
        ranked.sort(Map.Entry.<Long, Long>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
        int end = (int) Math.min(ranked.size(), cursor + Math.max(count, 0));
        JsonArray list = new JsonArray();
        for (int i = (int) Math.min(cursor, end); i < end; i++) {
            JsonObject profile = profiles.get(ranked.get(i).getKey());
            JsonObject item = new JsonObject();
            item.addProperty("uid", ranked.get(i).getKey());
            item.addProperty("nick", profile == null ? "" : profile.get("nick").getAsString());
            item.addProperty("portrait", profile == null ? "" : profile.get("portrait").getAsString());
            item.addProperty("exp", ranked.get(i).getValue());
            item.addProperty("rank", i + 1);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("has_more", end < ranked.size());
        data.addProperty("next_cursor", end < ranked.size() ? String.valueOf(end) : "");
        return envelope(0, "", data);
    }

    private JsonObject userModel(long uid, boolean withBindInfo) {
        JsonObject model = new JsonObject();
        model.addProperty("uid", uid);
        model.add("profile", profiles.get(uid).deepCopy());
        if (withBindInfo) {
            JsonArray bindInfo = new JsonArray();
            String phone = profiles.get(uid).get("phone").getAsString();
            if (!phone.isEmpty()) {
                JsonObject bind = new JsonObject();
                bind.addProperty("plat", "phone");
                // The app reads the number out of the phone unionid by dropping two leading characters
                // and one trailing one.
                bind.addProperty("unionid", "86" + phone + "#");
                bindInfo.add(bind);
            }
            if (uidByWechatCode.containsValue(uid)) {
                JsonObject bind = new JsonObject();
                bind.addProperty("plat", "weixin");
                bind.addProperty("unionid", "wx" + uid);
                bindInfo.add(bind);
            }
            model.add("bindInfo", bindInfo);
        }
        return model;
    }

    static JsonObject envelope(int error, String message, JsonObject data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("dm_error", error);
        envelope.addProperty("error_msg", message);
        if (data != null) {
            envelope.add("data", data);
        }
        return envelope;
    }

    /** Query parameters, then those of a JSON or form body (the body wins). */
    private static JsonObject readParams(HttpExchange exchange) throws IOException {
        JsonObject params = new JsonObject();
        addPairs(params, exchange.getRequestURI().getRawQuery());
        byte[] raw = exchange.getRequestBody().readAllBytes();
        if (String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/")) {
            // An upload: its body one char a byte, for the part that stores the file.
            params.addProperty("multipart", new String(raw, StandardCharsets.ISO_8859_1));
            return params;
        }
        String body = new String(raw, StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
        } else {
            addPairs(params, body);
        }
        return params;
    }

    private static void addPairs(JsonObject params, String pairs) {
        if (pairs == null || pairs.isEmpty()) {
            return;
        }
        for (String pair : pairs.split("&")) {
            String[] kv = pair.split("=", 2);
            String name = URLDecoder.decode(kv[0], StandardCharsets.UTF_8);
            // A repeated name keeps its first value (the app's own before the appended common ones).
            if (!params.has(name)) {
                params.addProperty(name, kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
    }

    static String text(JsonObject params, String name) {
        JsonElement value = params.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static long number(JsonObject params, String name) {
        String value = text(params, name);
        return value.matches("\\d+") ? Long.parseLong(value) : 0;
    }

    private static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
