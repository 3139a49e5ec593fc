package beautykit.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the beauty SDK's tab info (beautykit, not served): the tab's config and items.
 */
public class TabInfo {
    public BaseConfig config;
    public List<BeautyItem> items = new ArrayList<>();

    public TabInfo(BaseConfig config) {
        this.config = config;
    }
}
