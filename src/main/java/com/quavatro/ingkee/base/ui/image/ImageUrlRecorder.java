package com.quavatro.ingkee.base.ui.image;

import android.view.View;

import com.quavatro.ingkee.base.ui.R;

/**
 * Keeps on each image view the url last asked for, so it can be read back from the view.
 */
public class ImageUrlRecorder {

    public static void record(View view, String url) {
        view.setTag(R.id.ingkee_image_url, url);
    }

    public static String getUrl(View view) {
        return (String) view.getTag(R.id.ingkee_image_url);
    }
}
