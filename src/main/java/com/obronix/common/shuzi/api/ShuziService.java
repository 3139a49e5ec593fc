package com.obronix.common.shuzi.api;

import android.content.Context;

/**
 * The device ids of the device-id SDK: OAID and SMID.
 */
public interface ShuziService {
    void getOaid(Context context, Callback callback);

    String getSmid(Context context, Callback callback);
}
