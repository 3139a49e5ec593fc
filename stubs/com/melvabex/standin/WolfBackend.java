package com.melvabex.standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The game-room part of the backend stand-in (the game's server, not rebuilt): rooms created by
 * users (SG_ROOM_CREATE), looked up by number (SG_ROOM_SEARCH), and the room each user is in
 * (SG_USER_GAME_STATUS), with the game link that re-enters it. The game itself is not run: a
 * creator is in their room until they create another.
 */
class WolfBackend implements BackendServer.Part {
    private final Map<Long, JsonObject> rooms = new HashMap<>();
    private final Map<Long, Long> roomByUser = new HashMap<>();
    private long nextRoom = 100001;

    WolfBackend(BackendServer server) {
    }

    @Override
    public String[] keys() {
        return new String[]{"SG_ROOM_CREATE", "SG_ROOM_SEARCH", "SG_USER_GAME_STATUS"};
    }

    @Override
    public synchronized JsonObject answer(String key, long uid, JsonObject request) {
        switch (key) {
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
}
