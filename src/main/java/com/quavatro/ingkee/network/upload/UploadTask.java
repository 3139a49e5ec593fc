/*
 * Holds one upload's request, tag, status and speed. Every field has a setter that stores the
 * value unchecked, but only the request can be read back, so the other values are only kept here.
 */
package com.quavatro.ingkee.network.upload;

import com.quavatro.ingkee.network.http.request.BaseRequest;

/**
 * One upload: its request, tag, status (0 waiting, 2 sending, 3 done, 4 failed) and speed.
 */
public class UploadTask {
    private String tag;
    private int status;
    private long speed;
    private BaseRequest request;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void setRequest(BaseRequest request) {
        this.request = request;
    }

    public BaseRequest getRequest() {
        return request;
    }
}
