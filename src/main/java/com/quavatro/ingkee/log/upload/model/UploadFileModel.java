package com.quavatro.ingkee.log.upload.model;

/**
 * A local file to upload, its digest, its target and its state (0 sending, 2 done, 3 failed).
 */
public class UploadFileModel {
    public String filePath;
    public String type;
    public long length;
    public String task;
    /** MD5 in hex */
    public String realMd5;
    /** MD5 in Base64, as sent */
    public String base64;
    public UploadUrlEntity uploadUrlEntity;
    public int uploadState;
}
