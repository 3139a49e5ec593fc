/*
 * Before the application is created, registers PickleServiceImpl as the provider for PickleService
 * and stores the Application as the context that pickle storage later reads.
 */
package com.obronix.common.pickle;

import android.app.Application;

import app.framework.core.service.ServiceProvider;

import com.wellara.core.component.Component;
import com.wellara.core.framework.ServiceCenter;
import com.obronix.common.pickle.api.PickleService;
import com.obronix.common.pickle.impl.PickleServiceImpl;

public class PickleComponent implements Component {

    @Override
    public void beforeAppCreate(Application application) {
        ServiceCenter.getInstance().registerService(PickleService.class, ServiceProvider.of(PickleServiceImpl::new));
        // Must run before any pickle path lookup, because getPickleDir uses this context without a
        // null check.
        PickleContextHolder.setContext(application);
    }

}
