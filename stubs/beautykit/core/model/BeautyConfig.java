package beautykit.core.model;

/**
 * Stands in for the beauty SDK's beauty config (beautykit, not served). Level -2 and values -1
 * mean unset.
 */
public class BeautyConfig extends BaseConfig {
    public int level = -2;
    public int white = -1;
    public int skin = -1;
    public int eye = -1;
    public int face = -1;
}
