package beautykit.core.bridge;

/**
 * Stands in for the beauty SDK's result callback (beautykit, not served).
 */
public interface ResultCallback {
    void onResult(int code, String content);

    void onError(int code, int errorCode, String content);
}
