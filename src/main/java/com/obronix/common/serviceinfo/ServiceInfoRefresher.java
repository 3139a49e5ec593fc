/*
 * Runs ServiceInfoManager.refreshServiceInfo on login, on logout, and, when
 * schedulePeriodicRefresh is called, at a fixed interval.
 */
package com.obronix.common.serviceinfo;

import com.quavatro.ingkee.base.utils.rx.RxExecutors;

import java.util.concurrent.TimeUnit;

public class ServiceInfoRefresher {
    private final ServiceInfoManager serviceInfoManager;

    public ServiceInfoRefresher(ServiceInfoManager serviceInfoManager) {
        this.serviceInfoManager = serviceInfoManager;
    }

    public void schedulePeriodicRefresh() {
        // The first run happens immediately, then one every 10 minutes on the computation
        // scheduler.
        RxExecutors.Computation.schedulePeriodically(serviceInfoManager::refreshServiceInfo,0,10, TimeUnit.MINUTES);
    }

    void onLogin() {
        serviceInfoManager.refreshServiceInfo();
    }

    void onLogout() {
        serviceInfoManager.refreshServiceInfo();
    }

}
