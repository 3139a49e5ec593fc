package com.obronix.common.network.api;

/**
 * The result entity of answers that carry no data of their own. The backend's envelope fields
 * are the ones its callers read: dm_error (0 is success) and error_msg.
 */
public class BaseModel {
    public int dm_error;
    public String error_msg;

    public boolean isSuccess() {
        return dm_error == 0;
    }
}
