package beautykit.core.model;

/**
 * Stands in for the beauty SDK's filter config (beautykit, not served): the chosen filter.
 */
public class FilterConfig extends BaseConfig {
    public String name;
    public String resourcePath;
}
