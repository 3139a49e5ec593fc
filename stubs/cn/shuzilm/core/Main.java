// Stand-in for the shuzilm device-id SDK (cn.shuzilm.core.Main, not served): the ids are computed
// on the device from its Android id and the app's package, the same on every call.
package cn.shuzilm.core;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Main {

    public static void init(Context context, String publicKey) {
    }

    /** The SMID. */
    public static void getQueryID(Context context, String channel, String message, int option, Listener listener) {
        listener.handler(id(context, "smid"));
    }

    /** The OAID. */
    public static void getOpenAnmsID(Context context, Listener listener) {
        listener.handler(id(context, "oaid"));
    }

    private static String id(Context context, String kind) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((kind + device + context.getPackageName()).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
    }
}
