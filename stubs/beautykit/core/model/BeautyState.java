package beautykit.core.model;

/**
 * Stands in for the beauty SDK's panel state (beautykit, not served). -1: no tab chosen yet.
 */
public class BeautyState {
    public int beautyType;
    public int selectedTab = -1;
}
