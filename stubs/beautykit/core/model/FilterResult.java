package beautykit.core.model;

import java.util.List;

/**
 * Stands in for the beauty SDK's parsed filter pack (beautykit, not served).
 */
public class FilterResult {
    public String dirPath;
    public List<BeautyItem> items;
}
