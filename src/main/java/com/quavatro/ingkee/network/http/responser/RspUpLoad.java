package com.quavatro.ingkee.network.http.responser;

import com.quavatro.ingkee.network.upload.param.ReqUploadParam;

import org.json.JSONObject;

/**
 * The answer to one file upload: the raw body (callers read the file's URL from it) and the
 * request it answers.
 */
public class RspUpLoad {
    public boolean isSuccess;
    public String errorMessage = "";
    private int errorCode;
    private String rawResult;
    private ReqUploadParam requestParam;

    /** Keeps the body; dm_error, when present, becomes the error code. */
    public void parser(String json) throws Exception {
        rawResult = json;
        errorCode = new JSONObject(json).optInt("dm_error", 0);
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setRequestParam(ReqUploadParam requestParam) {
        this.requestParam = requestParam;
    }

    public ReqUploadParam getRequestInfo() {
        return requestParam;
    }

    public String getRawResult() {
        return rawResult;
    }
}
