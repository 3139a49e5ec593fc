/*
 * Runs WeChat sign-in and account binding through the WeChat open SDK and the app's backend. login
 * registers the app and sends an auth request tagged with a random state. When the SDK's result
 * bundle returns, loginWithWeChat or bindWeChat checks that state once, sends the returned code to
 * LoginNetManager, updates UserSessionManager and reports to a listener kept in a shared field. A
 * second path, requestAccessToken, fetches a token and then the WeChat profile, chained through
 * onJsonResponse. setAppCredentials must run first, since every SDK call needs appId.
 */
package com.obronix.common.user.wxlogin;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quavatro.ingkee.base.utils.android.AndroidVersion;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.logger.Logger;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.obronix.common.baselibcomponent.http.NvwaError;
import com.obronix.common.network.api.RspNvwaDefault;
import com.obronix.common.user.AppContextHolder;
import com.obronix.common.user.R;
import com.obronix.common.user.api.Callback;
import com.obronix.common.user.api.FetchUserModelListener;
import com.obronix.common.user.api.NvwaUserModel;
import com.obronix.common.user.api.PhoneBindInfoModel;
import com.obronix.common.user.api.login.WechatBindListener;
import com.obronix.common.user.api.login.WechatLoginClientListener;
import com.obronix.common.user.api.login.WechatLoginListener;
import com.obronix.common.user.manager.LoginNetManager;
import com.obronix.common.user.manager.UserSessionManager;
import com.obronix.common.user.we_chat.bean.AccessTokenBean;
import com.obronix.common.user.we_chat.bean.WxUserInfo;
import com.obronix.common.user.wxlogin.listener.WechatRequestListener;
import com.obronix.common.user.wxlogin.request.AccessTokenRequest;
import com.obronix.common.user.wxlogin.request.UserInfoRequest;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.SecureRandom;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class WechatLoginManager<T extends NvwaUserModel> implements WechatRequestListener {

    public static final String WX_LOGIN_CODE_ACTION = "get_wx_login_code";
    /**
     * Request type tags given to each request and handed back in onJsonResponse and
     * onRequestFailed to tell the token step from the user-info step.
     */
    private final int tokenRequestType = 0;
    private final int userInfoRequestType = 1;
    private String appId;
    private String appSecret;
    private Class<T> modelClass;
    /**
     * Created lazily by ensureApi and dropped by detachApi; later calls recreate it while appId is
     * set.
     */
    private IWXAPI api;

    private Callback<T, String> callback;

    /**
     * Filled by the token and user-info steps and kept until overwritten.
     */
    private WxUserInfo userInfo = null;
    private String accessToken = null;
    private String refreshToken = null;
    private long expiresIn = 0;
    private String openId = "";
    private WechatLoginListener loginListener;
    private WechatBindListener bindListener;
    /**
     * One-shot state of the auth request in flight; volatile so the value written in login is seen
     * by whichever thread reads it in consumeAuthState.
     */
    private volatile String pendingAuthState;
    private final SecureRandom stateRandom = new SecureRandom();

    private static final String TAG = "WXAccount";

    private static WechatLoginManager instance;

    public static WechatLoginManager getInstance() {
        if (instance == null) {
            synchronized (WechatLoginManager.class) {
                if (instance == null) {
                    instance = new WechatLoginManager();
                }
            }
        }

        return instance;
    }

    public void detachApi() {
        if (api != null) {
            api.detach();
            api = null;
        }
    }

    /**
     * Supplies the model class used for login requests and for every UserSessionManager lookup
     * made here.
     */
    public void setModelClass(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * False both when WeChat is absent and when appId is empty.
     */
    public boolean isWechatInstalled() {
        if (!ensureApi()) {
            return false;
        }
        return api.isWXAppInstalled();
    }

    /**
     * Returns false without creating the handle when appId is empty; otherwise creates it once and
     * reuses it.
     */
    private boolean ensureApi() {
        if (TextUtils.isEmpty(appId)) {
            Log.e(TAG, "微信APP_ID为空");
            return false;
        }
        if (api == null) {
            api = WXAPIFactory.createWXAPI(AppContextHolder.getAppContext(), appId, false);
        }
        return true;
    }

    /**
     * New credentials replace earlier ones, but an existing handle keeps the app id it was created
     * with until detachApi.
     */
    public void setAppCredentials(String app_id, String app_secret) {
        appId = app_id;
        appSecret = app_secret;
        ensureApi();
    }

    public WxUserInfo getUserInfo() {
        return userInfo;
    }

    public void login(WechatLoginClientListener listener) {
        // An empty appId ends here without calling the listener; only the not-installed case
        // reports an error.
        if (!ensureApi()) {
            return;
        }
        if (!isWechatInstalled()) {
            listener.onError(new NvwaError(-1, "未安装微信"));
            return;
        }
        api.registerApp(appId);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is stored before sendReq so the result bundle can be matched even if it comes
        // back quickly.
        req.state = newAuthState();
        pendingAuthState = req.state;
        boolean res = api.sendReq(req);
        // A failed send is only logged; the listener is not told.
        if (res == false) {
            Logger.log("wxRegister:" + AppContextHolder.getAppContext().getString(R.string.login_goto_checkwx));
        }
    }

    /**
     * 16 random bytes become 32 lowercase hex characters; masking with 0xff keeps negative bytes
     * two digits wide, so byte -1 becomes 255 and prints "ff", and byte 10 prints "0a".
     */
    private String newAuthState() {
        byte[] bytes = new byte[16];
        stateRandom.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Reads and clears the pending state before comparing, so each state is accepted at most once;
     * a second bundle, or one with no login in progress, fails because expected is then null.
     */
    private boolean consumeAuthState(Bundle bundle) {
        String expected = pendingAuthState;
        pendingAuthState = null;
        String actual = new SendAuth.Resp(bundle).state;
        return !TextUtils.isEmpty(expected) && TextUtils.equals(expected, actual);
    }

    /**
     * Runs in doOnNext, before the switch to the main thread. On error code 0 it stores the model,
     * refreshes it from the server with the uid getUid now returns and hands the merged model to
     * loginListener; any other code goes straight to onError.
     */
    private Action1<RspNvwaDefault<T>> loginResponseAction = new Action1<RspNvwaDefault<T>>() {
        @Override
        public void call(RspNvwaDefault<T> rsp) {
            if (rsp == null) {
                loginListener.onError(new NvwaError(-1, "rsp == null"));
                return;
            }
            T loginResultModel = rsp.getResultEntity();
            if (rsp.getErrorCode() == 0) {
                UserSessionManager.getInstance(modelClass).updateModel(loginResultModel);

                UserSessionManager.getInstance(modelClass).refreshModel(UserSessionManager.getInstance(modelClass).getUid(), new FetchUserModelListener<T>() {
                    @Override
                    public void onNewData(T model) {
                        loginListener.onNewData(model);
                    }

                    @Override
                    public void onError(NvwaError error) {
                        loginListener.onError(new NvwaError(error.errorCode, error.errorMessage));
                    }
                });
            } else {
                loginListener.onError(new NvwaError(rsp.getErrorCode(), rsp.getErrorMessage()));
            }

        }
    };


    /**
     * On success replaces the cached model's bindInfo with the server's and writes it back through
     * setModel, which neither validates nor notifies session listeners.
     */
    private Action1<RspNvwaDefault<PhoneBindInfoModel>> bindResponseAction = new Action1<RspNvwaDefault<PhoneBindInfoModel>>() {
        @Override
        public void call(RspNvwaDefault<PhoneBindInfoModel> rsp) {
            if (rsp == null) {
                bindListener.onError(new NvwaError(-1, "rsp == null"));
                return;
            }
            PhoneBindInfoModel phoneBindInfoModel = rsp.getResultEntity();
            if (rsp.getErrorCode() == 0) {
                T model = UserSessionManager.getInstance(modelClass).getModelSafe();
                model.bindInfo = phoneBindInfoModel.bindInfo;
                UserSessionManager.getInstance(modelClass).setModel(model);
                bindListener.onSuccess();
            } else {
                bindListener.onError(new NvwaError(rsp.getErrorCode(), rsp.getErrorMessage()));
            }

        }

    };

    public void loginWithWeChat(Bundle bundle, WechatLoginListener listener) {

        // A null bundle returns before the listener is stored or called.
        if (bundle == null) {
            return;
        }
        // Stored in the shared field that loginResponseAction and notifyLoginListener read, so a
        // later call replaces it.
        loginListener = listener;
        if (!consumeAuthState(bundle)) {
            if (listener != null) {
                listener.onError(new NvwaError(-1, AppContextHolder.getAppContext().getString(R.string.login_wxauth_failure)));
            }
            return;
        }
        // The code from the SDK bundle is exchanged by the backend; only appId is sent with it,
        // not the secret.
        String code = bundle.getString("_wxapi_sendauth_resp_token");
        LoginNetManager.loginByThird("weixin", appId, "", code, "", modelClass).doOnNext(loginResponseAction).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber("[Login] - loginWithWeChat"));
    }

    /**
     * Same one-shot state check and code exchange as loginWithWeChat, but through bindThird and
     * bindListener.
     */
    public void bindWeChat(Bundle bundle, WechatBindListener listener) {
        bindListener = listener;
        if (!consumeAuthState(bundle)) {
            if (listener != null) {
                listener.onError(new NvwaError(-1, AppContextHolder.getAppContext().getString(R.string.login_wxauth_failure)));
            }
            return;
        }
        String code = bundle.getString("_wxapi_sendauth_resp_token");
        LoginNetManager.bindThird("weixin", appId, "", code, "").doOnNext(bindResponseAction).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber("[Login] - loginWithWeChat"));
    }

    public void requestAccessToken(Bundle bundle) {
        // Builds the token query from appId, appSecret and the bundle's code; the result comes
        // back through onJsonResponse tagged tokenRequestType.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appId
                + "&secret=" + appSecret + "&code=" + bundle.getString("_wxapi_sendauth_resp_token") + "&grant_type=authorization_code";
        AccessTokenRequest tokenRequest = new AccessTokenRequest(tokenRequestType);
        tokenRequest.setOnRequestJsonListener(this);
        // Uses the IO executor when AndroidVersion.SUPPORTS_EXECUTOR holds, otherwise plain
        // execute; a failure to start is only printed.
        try {
            if (AndroidVersion.SUPPORTS_EXECUTOR) {
                tokenRequest.executeOnExecutor(RxExecutors.Io, url);
            } else {
                tokenRequest.execute(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyCallback(boolean success, int responeCode, Object message) {
        if (callback == null) {
            return;
        }

        if (success) {
            ((Callback) callback).onSuccess("weixin", (NvwaUserModel) message);
        } else {
            callback.onFailure("weixin", responeCode, (String) message);
        }
    }

    /**
     * No-op without a listener; on success message is cast to T, otherwise to the error text.
     */
    private void notifyLoginListener(boolean success, int responeCode, Object message) {
        if (loginListener == null) {
            return;
        }

        if (success) {
            loginListener.onNewData((T) message);
        } else {
            loginListener.onError(new NvwaError(responeCode, (String) message));
        }
    }

    private void onUserInfoReady(WxUserInfo userInfo) {


    }

    @Override
    public void onJsonResponse(Object object, int requestType) {
        switch (requestType) {
            case tokenRequestType: {
                AccessTokenBean tokenBean = (AccessTokenBean) object;
                // Token fields are stored before errcode is checked, so even an error response
                // overwrites them.
                openId = tokenBean.openid;
                accessToken = tokenBean.access_token;
                refreshToken = tokenBean.refresh_token;
                expiresIn = tokenBean.expires_in;
                // An empty errcode counts as success and starts the user-info request with this
                // manager as its listener again.
                if (TextUtils.isEmpty(tokenBean.errcode)) {
                    String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + tokenBean.access_token + "&openid=" + tokenBean.openid;
                    UserInfoRequest userInfoRequest = new UserInfoRequest(userInfoRequestType);
                    userInfoRequest.setOnRequestJsonListener(this);
                    if (AndroidVersion.SUPPORTS_EXECUTOR) {
                        userInfoRequest.executeOnExecutor(RxExecutors.Io, url);
                    } else {
                        userInfoRequest.execute(url);
                    }
                } else {
                    notifyLoginListener(false, -1, AppContextHolder.getAppContext().getString(R.string.login_wxauth_failure));
                }
            }
            break;
            case userInfoRequestType: {
                // Copies the token fields saved by the previous step onto the user info, so
                // getUserInfo returns them together.
                userInfo = (WxUserInfo) object;
                userInfo.openid = openId;
                userInfo.access_token = accessToken;
                userInfo.expires_in = expiresIn;
                userInfo.refresh_token = refreshToken;
                onUserInfoReady(userInfo);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailed(int requestType) {
        // Both steps report the same failure text to loginListener with code -1.
        switch (requestType) {
            case tokenRequestType:
            case userInfoRequestType: {
                notifyLoginListener(false, -1, AppContextHolder.getAppContext().getString(R.string.login_request_wx_unionid_failure));
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onRequestStart(int requestType) {
    }
}
