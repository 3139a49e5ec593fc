package com.quavatro.ingkee.log.upload.model;

/**
 * A file as the upload-URL request describes it.
 */
public class ReqUploadUrlParamEntity {
    public String type;
    public long length;
    /** the file's MD5 digest in Base64 */
    public String md5;
    public String task;
}
