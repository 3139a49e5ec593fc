/*
 * Startup component for user features. Before app creation it registers a UserService provider,
 * stores the application context, reads WeChat and QQ credentials from the manifest meta-data and
 * passes them to the login managers. It then routes the WeChat SDK's log output through the app's
 * Logger.
 */
package com.obronix.common.user;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellara.core.component.Component;
import com.wellara.core.framework.ServiceCenter;
import com.quavatro.ingkee.logger.Logger;
import com.obronix.common.user.api.UserService;
import com.obronix.common.user.impl.TypedHolder;
import com.obronix.common.user.qq.QqSdkManager;
import com.obronix.common.user.wxlogin.WechatLoginManager;
import com.tencent.mm.opensdk.utils.ILog;
import com.tencent.mm.opensdk.utils.Log;

import app.framework.core.service.ServiceProvider;

public class UserComponent implements Component {

    private static final String TAG = "UserComponent";

    private void delegateWeChatSdkLog() {

        // The verbose level goes straight to android.util.Log, and the other levels go through
        // Logger.
        Log.setLogImpl(new ILog() {

            @Override
            public void v(String tag, String msg) {
                android.util.Log.v(tag, msg);
            }

            @Override
            public void d(String tag, String msg) {
                Logger.d(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                Logger.i(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                Logger.w(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                Logger.e(tag, msg);
            }
        });
    }

    private void init(Application host) {

        // With "" as the defaults, a failed package lookup makes both SDK setups skip through
        // their empty checks.
        String appId = "", appSecret = "";
        String QQAppKey = "";
        try {
            Bundle bundle = host.getPackageManager()
                                .getApplicationInfo(host.getPackageName(), PackageManager.GET_META_DATA).metaData;

            appId = bundle.getString("WX_APP_ID");

            appSecret = bundle.getString("WX_APP_SECRET");

            QQAppKey = bundle.getString("QQ_KEY");

            /**
             * 格式是"tencent12345"
             */
            if (QQAppKey != null) {
                // Removes every "tencent" occurrence, so "tencent12345" becomes "12345".
                QQAppKey = QQAppKey.replace("tencent", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Debug builds stop startup with an error, while other builds continue with empty
            // credentials.
            if (ServiceCenter.getInstance().isDebug()) {
                throw new ExceptionInInitializerError("can't find packageName!");
            }
        }

        initWeChat(appId, appSecret);
        initQQ(QQAppKey);
    }

    private void initQQ(String QQAppKey) {

        // A null or empty key only logs and leaves the QQ SDK uninitialized.
        if (TextUtils.isEmpty(QQAppKey)) {
            Log.e(TAG, "QQ init error: can't find WX_APP_ID in AndroidManifest.xml.");
            return;
        }
        QqSdkManager.getInstance()
                    .init(QQAppKey);
    }

    private void initWeChat(String appId, String appSecret) {

        // Only the id is checked; the secret is passed on even when null or empty.
        if (TextUtils.isEmpty(appId)) {
            Log.e(TAG, "can't find WX_APP_ID in AndroidManifest.xml.");
            return;
        }

        WechatLoginManager.getInstance()
                          .setAppCredentials(appId, appSecret);
    }

    @Override
    public void onEvent(String event, Object... args) {
        switch (event) {
            case "afterLogin":
                break;
            case "afterLogout":
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeAppCreate(Application host) {
        // The service is registered before credentials are read, so it stays registered even if
        // credential setup throws.
        TypedHolder typedHolder = new TypedHolder<>();
        ServiceCenter.getInstance()
         .registerService(UserService.class,
                 ServiceProvider.of(new UserServiceProvider(typedHolder)));

        AppContextHolder.setAppContext(host);
        init(host);

        delegateWeChatSdkLog();
    }
}
