package beautykit.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Stands in for the beauty SDK's JSON helper (beautykit, not served): Gson; null on bad input.
 */
public class JSONHelper {
    private static final JSONHelper INSTANCE = new JSONHelper();
    private final Gson gson = new Gson();

    public static JSONHelper getInstance() {
        return INSTANCE;
    }

    public Object fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
