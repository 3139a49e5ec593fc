/*
 * Keeps the signed-in user as a process-wide singleton on top of UserSDK and republishes it
 * through LiveData holders for the UI, along with business, financial, game, social and
 * user-center data. Login and save calls hand the caller's listener to wrapper classes. The
 * wrappers forward each callback and, on success, post the new user into userInfoLiveData. The
 * setters use postValue, so they can run on any thread, and the value arrives later on the main
 * thread. logout and clearUserModel post a null user, and logout also swaps in fresh business
 * holders.
 */
package com.melvabex.gscommoncomponent.user;

import android.app.Activity;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obronix.common.baselibcomponent.http.NvwaError;
import com.obronix.common.baselibcomponent.util.Singleton;
import com.obronix.common.user.api.BindInfo;
import com.obronix.common.user.api.SaveUserModelListener;
import com.obronix.common.user.api.UserSDK;
import com.obronix.common.user.api.login.PhoneLoginListener;
import com.obronix.common.user.api.login.QQLoginClientListener;
import com.obronix.common.user.api.login.WechatLoginClientListener;
import com.melvabex.gscommoncomponent.connection.LongConnectManager;
import com.melvabex.gscommoncomponent.user.entity.GSBusinessInfo;
import com.melvabex.gscommoncomponent.user.entity.GSUserCenterInfo;
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo;

import org.json.JSONException;

public class GSUserManager extends UserSDK<GSUserInfo> {
    /**
     * Created lazily: Singleton calls create on the first get, and the private constructor leaves
     * getInstance as the only way in.
     */
    private static Singleton<GSUserManager> instance = new Singleton<GSUserManager>() {
        @Override
        protected GSUserManager create() {
            return new GSUserManager();
        }
    };
    /**
     * Mirrors the session user. getUserInfoLiveData fills it from getUserModel while it is null,
     * and logins, saves, setUserInfo and setUserCenterInfo post into it.
     */
    private MutableLiveData<GSUserInfo> userInfoLiveData = new MutableLiveData<>();
    /**
     * getPhone fills this only while its value is null. Once set, it is returned as is, and
     * nothing in this class resets it.
     */
    private MutableLiveData<String> phoneLiveData = new MutableLiveData<>();

    /**
     * Derives the phone from the first bind entry whose plat is phone. With no user model, no bind
     * info or no such entry, the returned holder keeps a null value.
     */
    public MutableLiveData<String> getPhone() {
        if (phoneLiveData.getValue() == null) {
            if (getUserModel() != null && getUserModel().bindInfo != null) {
                BindInfo[] bindInfos = getUserModel().bindInfo;
                for (int i = 0; i < bindInfos.length; i++) {
                    BindInfo bindInfo = bindInfos[i];
                    // The unionid needs at least three characters, or substring throws; a
                    // 14-character id yields the 11 characters at indexes 2 to 12.
                    if ("phone".equals(bindInfo.plat)) {
                        // The phone bind id wraps the number: two leading characters and one trailing character are dropped
                        String phone = bindInfos[i].unionid.substring(2, bindInfos[i].unionid.length() - 1);
                        // the user mappers read it on the io thread, where setValue throws
                        if (Looper.myLooper() == Looper.getMainLooper()) phoneLiveData.setValue(phone); else phoneLiveData.postValue(phone);
                        break;
                    }
                }
            }
        }
        return phoneLiveData;
    }

    /**
     * logout replaces these public holders with fresh ones. An observer or reference taken before
     * logout stays on the old holder and sees no later values.
     */
    public MutableLiveData<GSBusinessInfo.FinancialEntity> financialLiveData = new MutableLiveData<>();
    public MutableLiveData<GSBusinessInfo.GameEntity> gameLiveData = new MutableLiveData<>();
    public MutableLiveData<GSBusinessInfo.SocialEntity> socialLiveData = new MutableLiveData<>();
    public MutableLiveData<GSBusinessInfo> businessLiveData = new MutableLiveData<>();
    public MutableLiveData<GSUserCenterInfo> userCenterLiveData = new MutableLiveData<>();

    /**
     * The observe methods attach to whichever holder is current at call time, and LiveData stops
     * delivery once the owner is destroyed.
     */
    public void observeSocial(@NonNull LifecycleOwner owner, @NonNull Observer<GSBusinessInfo.SocialEntity> observer) {
        socialLiveData.observe(owner, observer);
    }

    @Override
    public void clearUserModel() {
        // The null is posted, so getUserInfo still returns the previous user until the main thread
        // applies it.
        super.clearUserModel();
        userInfoLiveData.postValue((GSUserInfo) null);
    }

    public void observeBusiness(@NonNull LifecycleOwner owner, @NonNull Observer<GSBusinessInfo> observer) {
        businessLiveData.observe(owner, observer);
    }

    public void observeUserCenter(@NonNull LifecycleOwner owner, @NonNull Observer<GSUserCenterInfo> observer) {
        userCenterLiveData.observe(owner, observer);
    }

    @Override
    protected Class<GSUserInfo> getModelClass() {
        return GSUserInfo.class;
    }

    @Override
    public boolean isWechatBind() {
        return super.isWechatBind();
    }

    @Override
    public void loginByPhone(String phone, String smsCode, String mPanMd5, PhoneLoginListener listener) {
        // The wrapper forwards the callbacks and then posts the new user into userInfoLiveData;
        // the QQ and WeChat logins below work the same way.
        super.loginByPhone(phone, smsCode, mPanMd5, new PhoneLoginListenerWrapper(listener));
    }

    @Override
    public void loginByQQClient(Activity mActivity, QQLoginClientListener listener) {
        super.loginByQQClient(mActivity, new QQLoginListenerWrapper(listener));
    }

    @Override
    public void loginByWeChatClient(WechatLoginClientListener listener) {
        super.loginByWeChatClient(new WechatLoginListenerWrapper(listener));
    }

    @Override
    public void logout() {
        // The base logout runs first. The business holders are then replaced rather than cleared,
        // while userInfoLiveData keeps its instance so its observers see the posted null.
        super.logout();
        financialLiveData = new MutableLiveData<>();
        gameLiveData = new MutableLiveData<>();
        socialLiveData = new MutableLiveData<>();
        businessLiveData = new MutableLiveData<>();
        userCenterLiveData = new MutableLiveData<>();
        userInfoLiveData.postValue((GSUserInfo) null);
    }

    private GSUserManager() {

    }

    public static GSUserManager getInstance() {
        return instance.get();
    }

    /**
     * Returns a JSON round-trip copy, so edits to it leave the published user unchanged until the
     * copy is passed to saveUserModel or setUserInfo. Returns null when no user is known.
     */
    public GSUserInfo getUserInfo() {
        return getUserInfoLiveData().getValue() != null ? getUserInfoLiveData().getValue().cloneGSUSerInfo() : null;
    }

    public LiveData<GSUserInfo> getUserInfoLiveData() {
        // When the value is null this calls setValue, which LiveData allows only on the main
        // thread. If getUserModel is also null, the holder stays empty and the lookup repeats on
        // the next call.
        if (userInfoLiveData.getValue() == null) {
            userInfoLiveData.setValue(getUserModel());
        }
        return userInfoLiveData;
    }

    public void setGold(long gold) {
        // Mutates the current FinancialEntity in place, or a new one when none is set, and posts
        // the same object back. gold is a float, so large values round: 16,777,217 is stored as
        // 16,777,216.
        GSBusinessInfo.FinancialEntity value = financialLiveData.getValue();
        if (value == null) {
            value = new GSBusinessInfo.FinancialEntity();
        }
        value.gold = gold;
        financialLiveData.postValue(value);
    }

    public void setGameEntity(GSBusinessInfo.GameEntity game) {
        gameLiveData.postValue(game);
    }

    public void setSocialEntity(GSBusinessInfo.SocialEntity social) {
        socialLiveData.postValue(social);
    }

    public void setUserCenterInfo(GSUserCenterInfo center) {
        // center must not be null. Null nested fields are published as null. u_info carries no
        // session: the signed-in user's sid and bind info go with their own, as the edit screens save it.
        businessLiveData.postValue(center.gsBusinessInfo);
        // Only a matching uid takes the session's sid and bindInfo. A u_info for another uid, or a
        // null one, is still posted to userInfoLiveData as it came.
        GSUserInfo session = getUserModel();
        if (center.userInfo != null && session != null && center.userInfo.uid == session.uid) {
            center.userInfo.sid = session.sid;
            center.userInfo.bindInfo = session.bindInfo;
        }
        userInfoLiveData.postValue(center.userInfo);
        userCenterLiveData.postValue(center);
    }

    public void observeGame(@NonNull LifecycleOwner owner, @NonNull Observer<GSBusinessInfo.GameEntity> observer) {
        gameLiveData.observe(owner, observer);
    }

    /**
     * businessInfo must not be null. Its three parts go to their own holders, null parts are
     * posted as null, and userCenterLiveData is left alone.
     */
    public void setBusinessInfo(GSBusinessInfo businessInfo) {
        businessLiveData.postValue(businessInfo);
        financialLiveData.postValue(businessInfo.financial);
        gameLiveData.postValue(businessInfo.game);
        socialLiveData.postValue(businessInfo.social);
    }

    public void observeFinancial(@NonNull LifecycleOwner owner, @NonNull Observer<GSBusinessInfo.FinancialEntity> observer) {
        financialLiveData.observe(owner, observer);
    }

    public void setUserInfo(GSUserInfo userInfo) {
        userInfoLiveData.postValue(userInfo);
    }

    @Override
    public void saveUserModel(GSUserInfo userModel, SaveUserModelListener listener) {
        // The wrapper posts userModel into userInfoLiveData only after the base save reports
        // success. listener may be null, as listenIdentityChange passes.
        super.saveUserModel(userModel, new SaveUserModelWrapper(userModel, listener));
    }

    private class SaveUserModelWrapper implements SaveUserModelListener {
        private GSUserInfo userInfo;
        private SaveUserModelListener listener;

        public SaveUserModelWrapper(GSUserInfo userInfo, @NonNull SaveUserModelListener listener) {
            this.listener = listener;
            this.userInfo = userInfo;
        }

        @Override
        public void onError(NvwaError error) {
            if (listener != null) {
                listener.onError(error);
            }
        }

        @Override
        public void onSuccess() {
            if (listener != null) {
                listener.onSuccess();
            }
            // onError leaves the published user as it was; only success republishes.
            userInfoLiveData.postValue(userInfo);
        }
    }

    /**
     * Each call registers a new lambda with LongConnectManager. On a socialgame.identity_change
     * event it copies the current user, applies identity and family_id, and saves, which
     * republishes the user on success.
     */
    public void listenIdentityChange(int uid) {
        LongConnectManager.getInstance().addListener((event, msg) -> {
            if (event.equals("socialgame.identity_change")) {
                try {
                    // getInt throws JSONException for a missing or non-numeric key, and the catch
                    // below then skips the save.
                    int identity = msg.getInt("identity");
                    long family_id = msg.getInt("family_id");
                    // Works on a copy, so the published user changes only through saveUserModel.
                    // With no user the event is dropped.
                    GSUserInfo userInfo = GSUserManager.getInstance().getUserInfo();
                    if (userInfo != null) {
                        // GSProfile's setters clamp: a family_id below 10000 becomes 0, and an
                        // identity above 4 becomes 0.
                        userInfo.profile.setFamily_id(family_id);
                        userInfo.profile.setIdentity(identity);
                        GSUserManager.getInstance().saveUserModel(userInfo,null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Static, so it reaches the manager through getInstance. On success it publishes whatever
     * getUserModel returns at that moment, which may be null.
     */
    private static class WechatLoginListenerWrapper implements WechatLoginClientListener {
        WechatLoginClientListener listener;

        public WechatLoginListenerWrapper(WechatLoginClientListener listener) {
            this.listener = listener;
        }

        @Override
        public void onError(NvwaError error) {
            if (listener != null) {
                listener.onError(error);
            }
        }

        @Override
        public void onSuccess() {
            if (listener != null) {
                listener.onSuccess();
            }
            GSUserInfo userInfo = getInstance().getUserModel();
            getInstance().userInfoLiveData.postValue(userInfo);
        }
    }

    private static class PhoneLoginListenerWrapper implements PhoneLoginListener<GSUserInfo> {
        PhoneLoginListener listener;

        public PhoneLoginListenerWrapper(PhoneLoginListener listener) {
            this.listener = listener;
        }

        @Override
        public void onNewData(GSUserInfo data) {
            if (listener != null) {
                listener.onNewData(data);
            }
            getInstance().userInfoLiveData.postValue(data);
        }

        @Override
        public void onError(NvwaError error) {
            if (listener != null) {
                listener.onError(error);
            }
        }
    }

    private static class QQLoginListenerWrapper implements QQLoginClientListener<GSUserInfo> {
        QQLoginClientListener listener;

        public QQLoginListenerWrapper(QQLoginClientListener listener) {
            this.listener = listener;
        }

        @Override
        public void onNewData(GSUserInfo data) {
            if (listener != null) {
                listener.onNewData(data);
            }
            getInstance().userInfoLiveData.postValue(data);
        }

        @Override
        public void onError(NvwaError error) {
            if (listener != null) {
                listener.onError(error);
            }
        }

        /**
         * Cancel is not forwarded, so the caller's listener gets no callback when the user cancels
         * the QQ login.
         */
        @Override
        public void onCancel() {
        }
    }

    private static class EmptyBusinessObserver implements Observer<GSBusinessInfo> {
        @Override
        public void onChanged(GSBusinessInfo businessInfo) {

        }
    }
}
