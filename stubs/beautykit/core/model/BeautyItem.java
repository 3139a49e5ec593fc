package beautykit.core.model;

import android.content.Context;

import java.io.File;

/**
 * Stands in for the beauty SDK's panel item (beautykit, not served), as read from a pack's
 * config.json. An item marked new shows a red point until it is chosen.
 */
public class BeautyItem {
    public String name;
    public String iconPath;
    public int iconRes;
    public String resourcePath;
    public int defaultValue;
    public int baseCount;
    public int total;
    public boolean isNew;

    public boolean isLoaded(Context context) {
        return resourcePath != null && new File(resourcePath).exists();
    }

    public boolean hasRedPoint(Context context) {
        return isNew;
    }

    public void onSelected(Context context) {
        isNew = false;
    }
}
