/*
 * Each call fills one of the private parameter classes below and sends it with HttpWorkerWrapper:
 * GET for the session check and user info, POST for the rest. The class's UrlConfig annotation
 * gives the URL key that NvwaUserURLBuilder resolves. Every call except startSession only returns
 * the request's Observable, leaving subscription and threading to the caller. startSession
 * subscribes to a sign-in and stores the answered model in UserSessionManager before the caller
 * hears of it.
 */
package com.obronix.common.user.manager;

import com.obronix.common.baselibcomponent.http.NvwaError;
import com.obronix.common.network.api.BaseModel;
import com.obronix.common.network.api.HttpWorkerWrapper;
import com.obronix.common.network.api.NvwaParamEntity;
import com.obronix.common.network.api.RspNvwaDefault;
import com.obronix.common.user.NvwaUserURLBuilder;
import com.obronix.common.user.UserProfile;
import com.obronix.common.user.api.NvwaUserModel;
import com.obronix.common.user.api.PhoneBindInfoModel;
import com.obronix.common.user.api.SessionCheckRespondModel;
import com.quavatro.ingkee.network.http.responser.RspInkeDefault;

import app.network.http.request.annotation.ParamAnnotations;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The user calls to the backend: sign-in, binding, the session check, the user's info and
 * profile.
 */
public final class LoginNetManager {

    /**
     * Only static methods; no instance is made.
     */
    private LoginNetManager() {
    }

    /**
     * Sign-in with a third-party account: plat "weixin" or "qq", with the code or token its SDK
     * gave.
     */
    public static <T extends NvwaUserModel> Observable<RspNvwaDefault<T>> loginByThird(String plat, String appId, String openId, String code, String accessToken, Class<T> modelClass) {
        // The five third-party fields go into a ThirdLoginParam, whose annotation points the POST
        // at USER_LOGIN_THIRD.
        return HttpWorkerWrapper.post(thirdParam(new ThirdLoginParam(), plat, appId, openId, code, accessToken), new RspNvwaDefault<>(modelClass), null, (byte) 0);
    }

    /**
     * Binds a third-party account to the signed-in user.
     */
    public static Observable<RspNvwaDefault<PhoneBindInfoModel>> bindThird(String plat, String appId, String openId, String code, String accessToken) {
        // Sends the same fields as loginByThird, but in a ThirdBindParam, so only the URL key
        // changes to USER_BIND_THIRD. The answer is read as the binding list rather than a user
        // model.
        return HttpWorkerWrapper.post(thirdParam(new ThirdBindParam(), plat, appId, openId, code, accessToken), new RspNvwaDefault<>(PhoneBindInfoModel.class), null, (byte) 0);
    }

    public static <T extends NvwaUserModel> Observable<RspNvwaDefault<T>> loginByPhone(String phone, String code, String panMd5, Class<T> modelClass) {
        PhoneLoginParam param = new PhoneLoginParam();
        param.phone = phone;
        param.code = code;
        param.pan_md5 = panMd5;
        return HttpWorkerWrapper.post(param, new RspNvwaDefault<>(modelClass), null, (byte) 0);
    }

    /**
     * The only call here that reads its answer into RspInkeDefault instead of RspNvwaDefault.
     */
    public static Observable<RspInkeDefault<SessionCheckRespondModel>> checkSession(long uid, String sid) {
        SessionCheckParam param = new SessionCheckParam();
        param.uid = uid;
        param.sid = sid;
        return HttpWorkerWrapper.get(param, new RspInkeDefault<>(SessionCheckRespondModel.class), null, (byte) 0);
    }

    /**
     * The info of user uid, asked by the signed-in user currentUid.
     */
    public static <T extends NvwaUserModel> Observable<RspNvwaDefault<T>> fetchUserModel(long currentUid, long uid, Class<T> modelClass) {
        UserInfoParam param = new UserInfoParam();
        // The fields invert the parameter names: uid carries the asking user and id the user
        // looked up. For example, currentUid 100 reading uid 200 sets uid=100 and id=200.
        param.uid = currentUid;
        param.id = uid;
        return HttpWorkerWrapper.get(param, new RspNvwaDefault<>(modelClass), null, (byte) 0);
    }

    public static Observable<RspNvwaDefault<BaseModel>> saveProfile(UserProfile profile) {
        ProfileParam param = new ProfileParam();
        // The whole profile goes as one string field, built by the profile's toJson.
        param.profile = profile.toJson();
        return HttpWorkerWrapper.post(param, new RspNvwaDefault<>(BaseModel.class), null, (byte) 0);
    }

    /**
     * Subscribes a sign-in: the answered model becomes the session, then onNewData gets it; a
     * failure, or a model that is no session, reaches onError. Both run on the main thread.
     */
    public static <T extends NvwaUserModel> void startSession(Observable<RspNvwaDefault<T>> login, Class<T> modelClass, Action1<T> onNewData, Action1<NvwaError> onError) {
        // observeOn comes before subscribe, so all three callbacks below run on the main thread
        // whichever thread the request finished on.
        login.observeOn(AndroidSchedulers.mainThread()).subscribe(rsp -> {
            if (!rsp.isSuccess) {
                onError.call(new NvwaError(rsp.getErrorCode(), rsp.getErrorMessage()));
            } else if (!UserSessionManager.getInstance(modelClass).updateModel(rsp.getResultEntity())) {
                onError.call(new NvwaError(-1, "no session in the answer"));
            } else {
                onNewData.call(rsp.getResultEntity());
            }
        }, e -> onError.call(new NvwaError(-1, String.valueOf(e.getMessage()))));
    }

    /**
     * Fills and returns the instance it was given, so a ThirdBindParam passed in keeps its own
     * annotation and URL.
     */
    private static ThirdLoginParam thirdParam(ThirdLoginParam param, String plat, String appId, String openId, String code, String accessToken) {
        param.plat = plat;
        param.appid = appId;
        param.openid = openId;
        param.code = code;
        param.access_token = accessToken;
        return param;
    }

    @ParamAnnotations.UrlConfig(builder = NvwaUserURLBuilder.class, urlKey = "USER_LOGIN_THIRD")
    private static class ThirdLoginParam extends NvwaParamEntity {
        String plat;
        String appid;
        String openid;
        String code;
        String access_token;
    }

    /**
     * Adds no fields; only its annotation differs from ThirdLoginParam.
     */
    @ParamAnnotations.UrlConfig(builder = NvwaUserURLBuilder.class, urlKey = "USER_BIND_THIRD")
    private static class ThirdBindParam extends ThirdLoginParam {
    }

    @ParamAnnotations.UrlConfig(builder = NvwaUserURLBuilder.class, urlKey = "USER_LOGIN_PHONE")
    private static class PhoneLoginParam extends NvwaParamEntity {
        String phone;
        String code;
        String pan_md5;
    }

    @ParamAnnotations.UrlConfig(builder = NvwaUserURLBuilder.class, urlKey = "USER_SESSION_CHECK")
    private static class SessionCheckParam extends NvwaParamEntity {
        long uid;
        String sid;
    }

    @ParamAnnotations.UrlConfig(builder = NvwaUserURLBuilder.class, urlKey = "SG_USER_INFO")
    private static class UserInfoParam extends NvwaParamEntity {
        long uid;
        long id;
    }

    @ParamAnnotations.UrlConfig(builder = NvwaUserURLBuilder.class, urlKey = "USER_PROFILE_UPDATE")
    private static class ProfileParam extends NvwaParamEntity {
        String profile;
    }
}
