package com.quavatro.ingkee.network.http.responser;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parsed backend answer. The body is a JSON object with dm_error (0 for success) and error_msg;
 * by default the whole body is read into the result entity.
 */
public class RspInkeDefault<T> {

    protected static final Gson GSON = new Gson();

    /**
     * True when dm_error is 0 and parserBody accepted the body.
     */
    public boolean isSuccess;

    protected T resultEntity;

    protected final Class<T> entityClass;

    private int errorCode = -1;
    private String errorMessage = "";
    private String rawResult;

    public RspInkeDefault(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    /**
     * Reads a response body; a body that is not a JSON object leaves isSuccess false with error
     * code -1.
     */
    public void parse(String body) {
        rawResult = body;
        try {
            JSONObject root = new JSONObject(body);
            errorCode = root.optInt("dm_error", -1);
            errorMessage = root.optString("error_msg");
            isSuccess = errorCode == 0 && parserBody(body, root);
        } catch (JSONException | RuntimeException e) {
            isSuccess = false;
            errorMessage = String.valueOf(e.getMessage());
        }
    }

    public boolean parserBody(String result, JSONObject rootJson) {
        resultEntity = GSON.fromJson(result, entityClass);
        return resultEntity != null;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public T getResultEntity() {
        return resultEntity;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getRawResult() {
        return rawResult;
    }
}
