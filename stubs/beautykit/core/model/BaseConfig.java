package beautykit.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the beauty SDK's tab config (beautykit, not served): strength per item name.
 */
public class BaseConfig {
    public Map<String, Integer> progressMap = new HashMap<>();
}
