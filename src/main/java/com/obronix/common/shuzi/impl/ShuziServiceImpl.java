/*
 * Exposes DeviceIdManager's static lookups through ShuziService. getOaid answers only through the
 * callback, while getSmid also returns the current id, or "" while it is unknown.
 */
package com.obronix.common.shuzi.impl;

import android.content.Context;

import com.obronix.common.shuzi.api.Callback;
import com.obronix.common.shuzi.api.ShuziService;

public class ShuziServiceImpl implements ShuziService {

    @Override
    public void getOaid(Context context, Callback callback) {
        DeviceIdManager.fetchOaid(context, callback);
    }

    @Override
    public String getSmid(Context context, Callback callback) {
        return DeviceIdManager.fetchSmid(callback);
    }
}
