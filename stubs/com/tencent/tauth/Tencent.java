// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (not served): QQ is never installed
// here, a sign-in ends as cancelled and a share as not installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
        return 0;
    }

    /** QQ is not installed here: the share ends with that error. */
    public void shareToQQ(Activity activity, android.os.Bundle params, IUiListener listener) {
        UiError error = new UiError();
        error.errorCode = -6;
        error.errorMessage = "QQ is not installed";
        listener.onError(error);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
