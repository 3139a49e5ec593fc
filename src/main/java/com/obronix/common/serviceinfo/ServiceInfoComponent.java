/*
 * Hooks the service-info module into app startup and account events. Before the app is created, it
 * registers a provider for ServiceInfoService and stores the Application in
 * ServiceInfoContextHolder, which the prefs and the asset reader both depend on. Afterwards, the
 * "afterLogin" and "afterLogout" triggers each make the refresher fetch service info again, and
 * other triggers are ignored.
 */
package com.obronix.common.serviceinfo;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import app.framework.core.service.ServiceProvider;

import com.wellara.core.component.Component;
import com.wellara.core.framework.ServiceCenter;
import com.obronix.common.serviceinfo.api.ServiceInfoService;
import com.obronix.common.serviceinfo.impl.ServiceInfoServiceImpl;

public class ServiceInfoComponent implements Component {

    /**
     * Bound to the manager singleton and created together with the component instance.
     */
    private ServiceInfoRefresher refreshStrategy = new ServiceInfoRefresher(ServiceInfoManager.getInstance());

    @Override
    public void beforeAppCreate(@NonNull final Application app) {
        ServiceCenter.getInstance().registerService(ServiceInfoService.class, new ServiceProvider<ServiceInfoService>() {
            @Override
            public ServiceInfoService getImpl() {
                // Returns a new ServiceInfoServiceImpl each time it is called.
                return new ServiceInfoServiceImpl();
            }
        });

        ServiceInfoContextHolder.setContext(app);
    }

    @Override
    public void onEvent(String trigger, Object... args) {
        switch (trigger) {
            case "afterLogin":
                refreshStrategy.onLogin();
                break;
            case "afterLogout":
                refreshStrategy.onLogout();
                break;
        }
    }

    @Override
    public void attachBaseContext(Context context) {
    }
}
