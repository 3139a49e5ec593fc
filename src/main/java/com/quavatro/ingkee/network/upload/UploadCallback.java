package com.quavatro.ingkee.network.upload;

import com.quavatro.ingkee.network.http.responser.RspUpLoad;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Hooks of an upload request; each does nothing unless overridden.
 */
public abstract class UploadCallback {

    public Object convertResponse(Response response) throws Exception {
        return null;
    }

    public void onSuccess(Object result, Call call, Response response) {
    }

    /** progress is the share sent, 0..1; networkSpeed in bytes per second. */
    public void onUploadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    public void onProgress(UploadTaskInfo progress) {
    }

    public void onFinish(RspUpLoad result) {
    }

    public void onError(UploadTaskInfo error, String message, Exception ex) {
    }
}
