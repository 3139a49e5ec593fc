package com.quavatro.ingkee.log.upload.manager;

/**
 * The uid of the upload under way, which UploadParamBuilder sends with the upload-URL request.
 */
public final class UploadUidHolder {
    private static final UploadUidHolder INSTANCE = new UploadUidHolder();

    private volatile String uid;

    public static UploadUidHolder getInstance() {
        return INSTANCE;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
