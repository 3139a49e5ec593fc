package com.obronix.common.core.impl;

import android.app.Application;

import androidx.annotation.NonNull;

import com.wellara.conn.core.ConnectionListener;
import com.obronix.common.baselibcomponent.manager.LoginStateObserverManager;
import com.obronix.common.baselibcomponent.util.LiveCommonStorage;
import com.obronix.common.baselibcomponent.util.NvwaGlobalContext;
import com.obronix.common.channelconfig.api.ChannelConfigService;
import com.obronix.common.core.api.NvwaCommonService;
import com.obronix.common.core.api.NvwaConfigBuilder;
import com.obronix.common.core.third.ThirdLibFactory;
import com.obronix.common.core.utils.AtomUtil;
import com.obronix.common.network.api.NetworkCommonStorage;

/**
 * Facade over the serviceinfo, atom and connection libraries, all reached through ThirdLibFactory.
 * Config values are also copied into LiveCommonStorage and NetworkCommonStorage for other modules
 * to read.
 */
public class NvwaCommonServiceImpl implements NvwaCommonService {

    /**
     * Order matters here. The app context and storage come first. serviceInfo must be initialised
     * before getUrl reads the long-connection URL from it. The SDK config request is sent last. A
     * uid of 0 reaches atom as "0".
     */
    @Override
    public void init(@NonNull Application context, NvwaConfigBuilder nvwaConfig) {
        // init and storage data
        NvwaGlobalContext.setAppContext(context);
        LiveCommonStorage.setAppKey(nvwaConfig.getAppKey());
        LiveCommonStorage.setAppCV(nvwaConfig.getCv());
        LiveCommonStorage.setConnectionSession(nvwaConfig.getConnectionSession());
        // storage in network Module
        NetworkCommonStorage.setAppKey(nvwaConfig.getAppKey());

        // init serviceInfo third library
        ThirdLibFactory.getInstance().getServiceInfoInterface().init(nvwaConfig.getAppKey(),
                nvwaConfig.getPublicUrl(), nvwaConfig.getTestUrl(), nvwaConfig.getPublicHost(),
                nvwaConfig.getTestHost(), nvwaConfig.getIsPublicEnv());
        // init atom third library
        ThirdLibFactory.getInstance().getAtomInterface().init(context);
        // bind uid/sid to atom
        ThirdLibFactory.getInstance().getAtomInterface().getAtomBuilder()
                .setAppId("13")
                .setDevi(AtomUtil.getDevi())
                .setCv(nvwaConfig.getCv()).setChannel(com.wellara.core.framework.ServiceCenter.getInstance().getService(ChannelConfigService.class).getChannelCode())
                .setUserInfo(nvwaConfig.getUid() + "", nvwaConfig.getSession()).apply();       // uid and sid

        //init connect third library
        String url = ThirdLibFactory.getInstance().getServiceInfoInterface().getUrl("LONG_CONNECTION_CONFIG");
        // The URL comes from the serviceInfo library initialised above. Moving this call before
        // that init would hand the connection library a URL looked up from an uninitialised
        // service.
        ThirdLibFactory.getInstance().getConnectionInterface().init(
                context, nvwaConfig.getConnectionSession(), url, nvwaConfig.getConnStateObserver());

        // query public config from server, then update, such as crash log
        NvwaSdkConfigSwitch.getInstance().initNvwaConfig();
    }

    /**
     * The uid and session are stored and bound to atom before the connection starts, so both are
     * in place when start(uid) runs.
     */
    @Override
    public void onLogin(long uid, String session) {
        LiveCommonStorage.setUserId(uid);
        LiveCommonStorage.setUserSession(session);
        ThirdLibFactory.getInstance().getAtomInterface().setUidSid(String.valueOf(uid), session);
        // init read the address and token before a first start's URL table and session were in:
        // the refresh path hands the connection the ones there are now
        ThirdLibFactory.getInstance().getConnectionInterface().setConnRefreshConfigData(
                (Application) NvwaGlobalContext.getAppContext(), NetworkCommonStorage.getAppKey(),
                LiveCommonStorage.getConnectionSession(),
                ThirdLibFactory.getInstance().getServiceInfoInterface().getUrl("LONG_CONNECTION_CONFIG"), null);
        ThirdLibFactory.getInstance().getConnectionInterface().startRefreshConfig();
        // start connect third library
        ThirdLibFactory.getInstance().getConnectionInterface().start(uid);
    }

    /**
     * Atom's uid/sid are cleared to empty strings and other modules are notified before the
     * connection is stopped.
     */
    @Override
    public void logout() {
        // logout third library
        ThirdLibFactory.getInstance().getAtomInterface().setUidSid("","");
        // notify other modules when logout
        LoginStateObserverManager.getInstance().notifyAllLoginOut();
        // stop connect third library
        ThirdLibFactory.getInstance().getConnectionInterface().stop();
    }

    @Override
    public void registerConnStateObserver(@NonNull ConnectionListener observer) {
        ThirdLibFactory.getInstance().getConnectionInterface().registerConnStateObserver(observer);
    }

    @Override
    public void unRegisterConnStateObserver(@NonNull ConnectionListener observer) {
        ThirdLibFactory.getInstance().getConnectionInterface().unRegisterConnStateObserver(observer);
    }

    /**
     * conn 刷新配置设置参数
     * @param context
     * @param nvwaConfig
     */
    @Override
    public void setConnRefreshConfigData(Application context, NvwaConfigBuilder nvwaConfig) {
        // init and storage data
        NvwaGlobalContext.setAppContext(context);
        LiveCommonStorage.setAppKey(nvwaConfig.getAppKey());
        LiveCommonStorage.setConnectionSession(nvwaConfig.getConnectionSession());
        // storage in network Module
        NetworkCommonStorage.setAppKey(nvwaConfig.getAppKey());

        // init serviceInfo third library
        ThirdLibFactory.getInstance().getServiceInfoInterface().init(nvwaConfig.getAppKey(),
                nvwaConfig.getPublicUrl(), nvwaConfig.getTestUrl(), nvwaConfig.getPublicHost(),
                nvwaConfig.getTestHost(), nvwaConfig.getIsPublicEnv());
        // init atom third library
        ThirdLibFactory.getInstance().getAtomInterface().init(context);
        // bind uid/sid to atom
        ThirdLibFactory.getInstance().getAtomInterface().getAtomBuilder()
                .setAppId("13")
                .setDevi(AtomUtil.getDevi())
                .setCv(nvwaConfig.getCv()).setChannel(com.wellara.core.framework.ServiceCenter.getInstance().getService(ChannelConfigService.class).getChannelCode())
                .setUserInfo(nvwaConfig.getUid() + "", nvwaConfig.getSession()).apply();       // uid and sid

        //init connect third library
        String url = ThirdLibFactory.getInstance().getServiceInfoInterface().getUrl("LONG_CONNECTION_CONFIG");
        // This repeats the steps of init with three differences. It does not set the app CV in
        // LiveCommonStorage. It calls the connection library's setConnRefreshConfigData instead of
        // init. It sends no SDK config request.
        ThirdLibFactory.getInstance().getConnectionInterface().setConnRefreshConfigData(
                context, nvwaConfig.getAppKey(),nvwaConfig.getConnectionSession(), url, nvwaConfig.getConnStateObserver());

    }

    /**
     * conn 配置刷新 开启
     */
    @Override
    public void startRefreshConfig() {
        // Only forwards to the connection library; the refresh data should be set first through
        // setConnRefreshConfigData.
        ThirdLibFactory.getInstance().getConnectionInterface().startRefreshConfig();
    }
}
