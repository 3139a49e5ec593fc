package beautykit.core.bridge;

/**
 * Stands in for the beauty SDK's host bridge (beautykit, not served): the host hands out resources
 * (type 0: the filter pack's directory) and takes the panel's reports.
 */
public interface TrackListener {
    void requestResource(int type, ResultCallback callback);

    void report(Object track);
}
