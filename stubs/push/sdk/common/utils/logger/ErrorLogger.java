package push.sdk.common.utils.logger;

import android.util.Log;

/**
 * Stand-in for the push SDK's error logger (SDK not served): writes to logcat.
 */
public class ErrorLogger {
    public static void log(Throwable e) {
        Log.e("push", "error", e);
    }
}
