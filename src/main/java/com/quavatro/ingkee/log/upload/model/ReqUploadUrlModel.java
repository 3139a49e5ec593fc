package com.quavatro.ingkee.log.upload.model;

import java.util.List;

/**
 * One upload-URL request: the user and the files it asks targets for.
 */
public class ReqUploadUrlModel {
    public String uid;
    public List<UploadFileModel> entityList;
}
