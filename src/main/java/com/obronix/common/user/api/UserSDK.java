package com.obronix.common.user.api;

import android.app.Activity;
import android.os.Bundle;

import com.obronix.common.baselibcomponent.http.NvwaError;
import com.obronix.common.user.api.login.PhoneLoginListener;
import com.obronix.common.user.api.login.QQLoginClientListener;
import com.obronix.common.user.api.login.WechatBindListener;
import com.obronix.common.user.api.login.WechatLoginClientListener;
import com.obronix.common.user.api.login.WechatLoginListener;
import com.obronix.common.user.manager.LoginNetManager;
import com.obronix.common.user.manager.UserSessionManager;
import com.obronix.common.user.qq.QqSdkManager;
import com.obronix.common.user.wxlogin.WechatLoginManager;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The app's user SDK over the stored session (UserSessionManager) for the app's model class T:
 * sign-in by phone, WeChat or QQ, the session check, saving the user's model.
 */
public abstract class UserSDK<T extends NvwaUserModel> {

    /**
     * The backend's answer to a session it does not know (any more).
     */
    public static final int SESSION_INVALID = 604;

    protected abstract Class<T> getModelClass();

    private UserSessionManager<T> session() {
        return UserSessionManager.getInstance(getModelClass());
    }

    public T getUserModel() {
        return session().getModel();
    }

    public long getUid() {
        return session().getUid();
    }

    public String getSid() {
        return session().getSid();
    }

    public boolean isLogin() {
        return session().isLoggedIn();
    }

    public boolean isPhoneBind() {
        return session().hasPhoneBinding();
    }

    public boolean isWechatBind() {
        return session().hasWeixinBinding();
    }

    public void clearUserModel() {
        session().clearCache();
    }

    public void logout() {
        session().logout();
    }

    public void saveUserModel(T model, SaveUserModelListener listener) {
        session().saveModel(model, listener);
    }

    public void loginByPhone(String phone, String smsCode, String mPanMd5, PhoneLoginListener<T> listener) {
        LoginNetManager.startSession(LoginNetManager.loginByPhone(phone, smsCode, mPanMd5, getModelClass()), getModelClass(),
                listener::onNewData, listener::onError);
    }

    public void loginByQQClient(Activity activity, QQLoginClientListener<T> listener) {
        QqSdkManager.getInstance().login(activity, getModelClass(), listener);
    }

    /**
     * Starts WeChat's sign-in; its answer comes back through loginByWeChat.
     */
    public void loginByWeChatClient(WechatLoginClientListener listener) {
        wechat().login(listener);
    }

    /**
     * WeChat's answer (the bundle of its SendAuth response) signs in to the backend.
     */
    public void loginByWeChat(Bundle bundle, WechatLoginListener<T> listener) {
        wechat().loginWithWeChat(bundle, listener);
    }

    public void bindByWechat(Bundle bundle, WechatBindListener listener) {
        wechat().bindWeChat(bundle, listener);
    }

    /**
     * Asks the backend about the stored session. A session it does not know (604) is signed out
     * here before the listener hears of it. The listener runs on the main thread.
     */
    public void checkSession(SessionCheckListener listener) {
        LoginNetManager.checkSession(getUid(), getSid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    if (rsp.isSuccess) {
                        listener.onNewData(rsp.getResultEntity());
                        return;
                    }
                    if (rsp.getErrorCode() == SESSION_INVALID) {
                        logout();
                    }
                    listener.onError(new NvwaError(rsp.getErrorCode(), rsp.getErrorMessage()));
                }, e -> listener.onError(new NvwaError(-1, String.valueOf(e.getMessage()))));
    }

    @SuppressWarnings("unchecked")
    private WechatLoginManager<T> wechat() {
        WechatLoginManager<T> manager = WechatLoginManager.getInstance();
        manager.setModelClass(getModelClass());
        return manager;
    }
}
