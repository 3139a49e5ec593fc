package com.quavatro.ingkee.log.upload.model;

import java.util.ArrayList;

/**
 * The answer to an upload-URL request: one target per file, in the order asked.
 */
public class UploadUrlResultEntity {
    public int dm_error;
    public String error_msg;
    public ArrayList<UploadUrlEntity> response = new ArrayList<>();

    public boolean isSuccess() {
        return dm_error == 0;
    }
}
