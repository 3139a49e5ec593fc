package com.melvabex.finance;

import android.content.Context;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the WeChat app's signature check: the test installs a package under WeChat's name,
 * which the SDK then takes for the WeChat app. Its answers are given by the test itself.
 */
@Implements(className = "com.tencent.mm.opensdk.openapi.WXApiImplComm")
public class ShadowWXApi {

    @Implementation
    protected static boolean validateAppSignature(Context context, Signature[] signatures, boolean check) {
        return true;
    }
}
