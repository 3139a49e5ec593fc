/*
 * Wraps the QQ SDK in one process-wide instance. init creates the Tencent client that share,
 * isQQInstalled and login need; each of them falls back to an error or false while that client is
 * missing. login stores the model class and caller listener, then hands the SDK a single shared
 * uiListener, which hears back only through onActivityResult. A completed login reaches
 * handleLoginResult, which starts a backend session with the returned openid and access_token and
 * reports the model or the error to the stored listener.
 */
package com.obronix.common.user.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obronix.common.baselibcomponent.http.NvwaError;
import com.obronix.common.user.AppContextHolder;
import com.obronix.common.user.api.NvwaUserModel;
import com.obronix.common.user.api.login.QQLoginClientListener;
import com.obronix.common.user.manager.LoginNetManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Sign-in with QQ: the QQ SDK's answer (openid, access_token) signs in to the backend. One
 * sign-in at a time; a new login replaces the listener of the one before.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class QqSdkManager {

    private static final QqSdkManager INSTANCE = new QqSdkManager();

    private String appKey;
    private Tencent tencent;
    private Class modelClass;
    // Set by login and read by every uiListener callback and by handleLoginResult; null until the
    // first login, so those paths do nothing before then.
    private QQLoginClientListener listener;

    private final IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            handleLoginResult((JSONObject) response);
        }

        @Override
        public void onError(UiError error) {
            if (listener != null) {
                listener.onError(new NvwaError(error.errorCode, error.errorMessage));
            }
        }

        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onCancel();
            }
        }
    };

    public static QqSdkManager getInstance() {
        return INSTANCE;
    }

    public void init(String appKey) {
        this.appKey = appKey;
        // Until this runs, tencent stays null and share, login and isQQInstalled take their
        // fallback branches; calling it again replaces the client.
        tencent = Tencent.createInstance(appKey, AppContextHolder.getAppContext());
    }

    /** Shares the bundle (title, targetUrl, imageUrl, summary, site) to QQ; the outcome goes to listener. */
    public void share(Activity activity, android.os.Bundle params, IUiListener listener) {
        if (tencent == null) {
            UiError error = new UiError();
            error.errorCode = -1;
            error.errorMessage = "QQ is not set up";
            listener.onError(error);
            return;
        }
        tencent.shareToQQ(activity, params, listener);
    }

    public boolean isQQInstalled(Context context) {
        return tencent != null && tencent.isQQInstalled(context);
    }

    public <T extends NvwaUserModel> void login(Activity activity, Class<T> modelClass, QQLoginClientListener<T> listener) {
        if (tencent == null) {
            listener.onError(new NvwaError(-1, "QQ is not set up"));
            return;
        }
        this.modelClass = modelClass;
        this.listener = listener;
        // Scope "all" asks for every permission; the outcome reaches uiListener only through
        // onActivityResult.
        tencent.login(activity, "all", uiListener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
    }

    /**
     * Ignored when no sign-in was started.
     */
    public void handleLoginResult(JSONObject response) {
        if (listener == null) {
            return;
        }
        // A method reference binds its receiver when it is created, so target::onNewData and
        // target::onError keep this caller's listener even if a later login replaces the field.
        QQLoginClientListener target = listener;
        // optString gives an empty string rather than null for a missing key, so a partial answer
        // still starts the session call.
        LoginNetManager.startSession(LoginNetManager.loginByThird("qq", appKey, response.optString("openid"), "",
                response.optString("access_token"), modelClass), modelClass, target::onNewData, target::onError);
    }
}
