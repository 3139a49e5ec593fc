package com.quavatro.ingkee.log.upload.model;

/**
 * A target the server gave for one file: where and how to send it, and the headers or form
 * fields to send with it.
 */
public class UploadUrlEntity {
    public String method;
    public String url;
    public String effect_url;
    public UploadUrlHeaderEntity headers;
    public UploadUrlFormEntity formModel;
    public String fileLocalPath;
}
