package com.melvabex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * The backend stand-in's gifts and recharges: the gift wall, gift sends paid in the sender's
 * coins (one in a chat also puts its gift message into the conversation), each user's backpack
 * (empty until addToBag), the recharge levels, and WeChat orders. An order stays unpaid until a
 * test marks it paid (markPaid), which credits its coins; the poll then reports it paid.
 */
public class GiftBackend implements BackendServer.Part {
    public static final int NOT_ENOUGH_COINS = 2001;

    /** id, name, price (coins) of each gift on the wall. */
    private static final Object[][] GIFTS = {
            {1L, "玫瑰", 1}, {2L, "棒棒糖", 5}, {3L, "咖啡", 10}, {4L, "蛋糕", 20}, {5L, "香水", 50},
            {6L, "钻戒", 99}, {7L, "跑车", 520}, {8L, "城堡", 1314}, {9L, "火箭", 2000}, {10L, "星球", 5200}};
    /** level id, coins, price in fen. */
    private static final int[][] LEVELS = {{1, 60, 600}, {2, 300, 3000}, {3, 980, 9800}};

    /** Each server's part, for the tests that act as WeChat's payment notice. */
    private static final Map<BackendServer, GiftBackend> PARTS = new WeakHashMap<>();

    private final BackendServer server;
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<Long, String> lastOrderOf = new HashMap<>();
    /** uid → gift id → how many of that gift the user's backpack holds */
    private final Map<Long, Map<Long, Integer>> bags = new HashMap<>();

    private static class Order {
        final long uid;
        final int coins;
        boolean paid;

        Order(long uid, int coins) {
            this.uid = uid;
            this.coins = coins;
        }
    }

    public GiftBackend(BackendServer server) {
        this.server = server;
        PARTS.put(server, this);
    }

    public static GiftBackend of(BackendServer server) {
        return PARTS.get(server);
    }

    @Override
    public String[] keys() {
        return new String[]{"SG_GIFTWALL_FIRST_SCREEN", "SG_SENDGIFT_BUZ_SEND_V1", "SG_FINANCE_PAYPAGE", "SG_FINANCE_PAY",
                "SG_FINANCE_ORDER_STATUS", "SOCIALGAME_BAG_ITEMS"};
    }

    @Override
    public JsonObject answer(String key, long uid, JsonObject request) {
        switch (key) {
            case "SG_GIFTWALL_FIRST_SCREEN":
                JsonArray list = new JsonArray();
                for (Object[] gift : GIFTS) {
                    list.add(giftItem(gift));
                }
                return BackendServer.envelope(0, "", wall(list));
            case "SG_SENDGIFT_BUZ_SEND_V1":
                Object[] gift = giftOf(BackendServer.number(request, "gift_id"));
                if (gift == null || server.profile(BackendServer.number(request, "recipient")) == null) {
                    return BackendServer.envelope(BackendServer.NOT_FOUND, "礼物或用户不存在", null);
                }
                if (!server.addCoins(uid, -(Integer) gift[2])) {
                    return BackendServer.envelope(NOT_ENOUGH_COINS, "余额不足，请充值", null);
                }
                long imType = BackendServer.number(request, "im_type");
                if (imType == 1 || imType == 2) {
                    long recipient = BackendServer.number(request, "recipient");
                    server.im().gift(uid, (int) imType, imType == 2 ? BackendServer.number(request, "group_id") : recipient,
                            recipient, (String) gift[1], (Integer) gift[2], imageOf(gift));
                }
                JsonObject sent = new JsonObject();
                sent.addProperty("balance", server.coins(uid));
                return BackendServer.envelope(0, "", sent);
            case "SOCIALGAME_BAG_ITEMS":
                JsonArray items = new JsonArray();
                bags.getOrDefault(uid, Map.of()).forEach((id, num) -> {
                    JsonObject item = giftItem(giftOf(id));
                    item.addProperty("props_id", id);
                    item.addProperty("num", num);
                    items.add(item);
                });
                return BackendServer.envelope(0, "", wall(items));
            case "SG_FINANCE_PAYPAGE":
                JsonArray levels = new JsonArray();
                for (int[] level : LEVELS) {
                    JsonObject item = new JsonObject();
                    item.addProperty("level_id", level[0]);
                    item.addProperty("coin_num", level[1]);
                    item.addProperty("money", level[2]);
                    item.addProperty("image_url", server.baseUrl() + "/h5/coin/" + level[0] + ".png");
                    levels.add(item);
                }
                JsonObject page = new JsonObject();
                page.addProperty("balance", server.coins(uid));
                page.add("pay_level", levels);
                return BackendServer.envelope(0, "", page);
            case "SG_FINANCE_PAY":
                int[] level = levelOf((int) BackendServer.number(request, "level_id"));
                if (level == null || !"weixin".equals(BackendServer.text(request, "manner"))) {
                    return BackendServer.envelope(BackendServer.BAD_PARAM, "充值档位不存在", null);
                }
                String orderId = UUID.randomUUID().toString().replace("-", "");
                orders.put(orderId, new Order(uid, level[1]));
                lastOrderOf.put(uid, orderId);
                JsonObject order = new JsonObject();
                order.addProperty("order_id", orderId);
                // The partner id is a fixed string, the prepay id is built from the order id, and
                // the sign is just the order id's last 16 characters. In WeChat Pay's app payment,
                // by contrast, the prepay id comes from WeChat's order call and the sign is
                // computed over the other fields with the merchant's key.
                order.addProperty("partnerid", "standin-partner");
                order.addProperty("prepayid", "prepay-" + orderId);
                order.addProperty("noncestr", orderId.substring(0, 16));
                order.addProperty("timestamp", System.currentTimeMillis() / 1000);
                order.addProperty("sign", orderId.substring(16));
                return BackendServer.envelope(0, "", order);
            case "SG_FINANCE_ORDER_STATUS":
                Order known = orders.get(BackendServer.text(request, "order_id"));
                if (known == null) {
                    return BackendServer.envelope(BackendServer.NOT_FOUND, "订单不存在", null);
                }
                JsonObject state = new JsonObject();
                state.addProperty("order_state", known.paid ? 1 : 0);
                state.addProperty("num", known.coins);
                return BackendServer.envelope(0, "", state);
            default:
                return null;
        }
    }

    /** The user's latest order (null if none). */
    public String lastOrder(long uid) {
        synchronized (server) {
            return lastOrderOf.get(uid);
        }
    }

    /** Marks the order paid, as WeChat's notice would, and credits its coins once. */
    public void markPaid(String orderId) {
        synchronized (server) {
            Order order = orders.get(orderId);
            if (order != null && !order.paid) {
                order.paid = true;
                server.addCoins(order.uid, order.coins);
            }
        }
    }

    private static JsonObject wall(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** Puts gifts into the user's backpack (as a task's reward would). */
    public void addToBag(long uid, long giftId, int num) {
        synchronized (server) {
            bags.computeIfAbsent(uid, k -> new java.util.LinkedHashMap<>()).merge(giftId, num, Integer::sum);
        }
    }

    private JsonObject giftItem(Object[] gift) {
        JsonObject item = new JsonObject();
        item.addProperty("id", (Long) gift[0]);
        item.addProperty("name", (String) gift[1]);
        item.addProperty("price", (Integer) gift[2]);
        item.addProperty("charm", (Integer) gift[2]);
        item.addProperty("wall_id", 1);
        item.addProperty("img", imageOf(gift));
        return item;
    }

    private String imageOf(Object[] gift) {
        return server.baseUrl() + "/h5/gift/" + gift[0] + ".png";
    }

    private static Object[] giftOf(long id) {
        for (Object[] gift : GIFTS) {
            if ((Long) gift[0] == id) {
                return gift;
            }
        }
        return null;
    }

    private static int[] levelOf(int id) {
        for (int[] level : LEVELS) {
            if (level[0] == id) {
                return level;
            }
        }
        return null;
    }
}
