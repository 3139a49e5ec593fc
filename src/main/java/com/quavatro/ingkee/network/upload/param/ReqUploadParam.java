package com.quavatro.ingkee.network.upload.param;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One file to upload: where to, how (POST or PUT) and with which headers.
 */
public class ReqUploadParam {
    public String requestUrl;
    public File file;
    public String method = "POST";
    public Map<String, String> headerMap = new LinkedHashMap<>();
    public String taskTag;

    public ReqUploadParam(String requestUrl, File file) {
        this.requestUrl = requestUrl;
        this.file = file;
        this.taskTag = requestUrl;
    }

    public void headers(Map<String, String> headers) {
        headerMap = headers;
    }
}
