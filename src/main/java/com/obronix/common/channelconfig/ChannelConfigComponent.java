/*
 * Reads the application meta-data once, before the app is created. It then registers a
 * ChannelConfigService whose getters read from that captured Bundle.
 */
package com.obronix.common.channelconfig;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.obronix.common.channelconfig.api.ChannelConfigService;
import com.wellara.core.component.Component;
import com.wellara.core.framework.ServiceCenter;

/**
 * Reads the distribution values from the application meta-data CHANNEL_CODE, LICENCE_ID and
 * PACKAGE_ENV; absent values read as "" and 0.
 */
public class ChannelConfigComponent implements Component {

    @Override
    public void beforeAppCreate(Application application) {
        Bundle metaData = null;
        try {
            metaData = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty Bundle is used when no meta-data was read, so the getters need no null checks.
        final Bundle values = metaData != null ? metaData : new Bundle();
        ChannelConfigService service = new ChannelConfigService() {
            @Override
            public int getPackageEnv() {
                // Bundle.getInt gives 0 when the key is absent or holds a value that is not an
                // int.
                return values.getInt("PACKAGE_ENV");
            }

            @Override
            public String getChannelCode() {
                // getString with a default gives "" when the key is absent or holds another type,
                // such as an integer.
                return values.getString("CHANNEL_CODE", "");
            }

            @Override
            public String getLicenceId() {
                return values.getString("LICENCE_ID", "");
            }
        };
        ServiceCenter.getInstance().registerService(ChannelConfigService.class, () -> service);
    }
}
