package com.quavatro.ingkee.network.upload;

/**
 * The state of one upload as its callback sees it: the target URL and the share sent so far.
 */
public class UploadTaskInfo {
    private final String url;
    private final float progress;

    public UploadTaskInfo(String url, float progress) {
        this.url = url;
        this.progress = progress;
    }

    public String getUrl() {
        return url;
    }

    public float getProgress() {
        return progress;
    }
}
