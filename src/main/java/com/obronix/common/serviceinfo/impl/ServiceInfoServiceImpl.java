package com.obronix.common.serviceinfo.impl;

import android.text.TextUtils;

import com.obronix.common.network.api.NetworkCommonStorage;
import com.obronix.common.serviceinfo.ServiceInfoManager;
import com.obronix.common.serviceinfo.ServiceInfoPrefs;
import com.obronix.common.serviceinfo.ServiceInfoRefresher;
import com.obronix.common.serviceinfo.api.ServiceInfoService;

public class ServiceInfoServiceImpl implements ServiceInfoService {

    @Override
    public String getUrl(String key) {
        return ServiceInfoManager.getInstance().getServiceUrl(key);
    }

    /**
     * Every pref and the network app key are written before the periodic refresh is scheduled.
     */
    @Override
    public void init(String appKey, String publicUrl, String testUrl, String publicHost, String testHost, int first) {
        // The system property gs.backend (http://127.0.0.1:PORT, set by the run command and the
        // tests) selects the test environment on that host: the bundled test table's relative
        // URLs resolve against it.
        String backend = System.getProperty("gs.backend");
        if (!TextUtils.isEmpty(backend)) {
            testHost = backend;
            first = 2;
        }
        ServiceInfoPrefs.setAppKey(appKey);
        ServiceInfoPrefs.setPublicUrl(publicUrl);
        ServiceInfoPrefs.setTestUrl(testUrl);
        ServiceInfoPrefs.setPublicHost(publicHost);
        ServiceInfoPrefs.setTestHost(testHost);
        ServiceInfoPrefs.setPublicFlag(first);

        NetworkCommonStorage.setAppKey(appKey);

        // Each init call builds and schedules another refresher, so a second call gives a second
        // schedule.
        ServiceInfoRefresher refresher = new ServiceInfoRefresher(ServiceInfoManager.getInstance());
        refresher.schedulePeriodicRefresh();
    }

}
