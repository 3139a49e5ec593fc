package beautykit.core.bridge;

/**
 * Stands in for the beauty SDK's bridge holder (beautykit, not served).
 */
public interface BridgeProvider {
    TrackListener getBridge();
}
