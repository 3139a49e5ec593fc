package beauty.core.track;

/**
 * Stands in for the beauty SDK's track listener (beauty.core, not served): the host takes the
 * panel's tab-show events.
 */
public interface TrackListener {
    void onTrack(Object track);
}
