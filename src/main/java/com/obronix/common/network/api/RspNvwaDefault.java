package com.obronix.common.network.api;

import com.quavatro.ingkee.network.http.responser.RspInkeDefault;

import org.json.JSONObject;

/**
 * The backend's envelope {"dm_error":0,"error_msg":"","data":{...}}: the result entity is read
 * from data.
 */
public class RspNvwaDefault<T> extends RspInkeDefault<T> {

    public RspNvwaDefault(Class<T> entityClass) {
        super(entityClass);
    }

    /**
     * An answer without data succeeds with a null entity.
     */
    @Override
    public boolean parserBody(String result, JSONObject rootJson) {
        Object data = rootJson.opt("data");
        resultEntity = data == null ? null : GSON.fromJson(data.toString(), entityClass);
        return true;
    }
}
