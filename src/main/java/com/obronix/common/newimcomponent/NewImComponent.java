/*
 * Component hook that runs before app creation and registers the IM service implementation with
 * the service center. After this, ImServiceLocator can look it up. It then initializes
 * ComponentHolder with the application.
 */
package com.obronix.common.newimcomponent;

import android.app.Application;

import com.obronix.common.newimcomponent.api.NvwaImService;
import com.obronix.common.newimcomponent.impl.NvwaImServiceImpl;

import com.wellara.core.component.Component;
import app.framework.core.service.ServiceProvider;

public class NewImComponent implements Component {

    @Override
    public void beforeAppCreate(Application application) {
        NvwaImServiceImpl nvwaService = new NvwaImServiceImpl();
        // One implementation instance is created and wrapped in a provider, so every lookup gets
        // that same instance.
        com.wellara.core.framework.ServiceCenter.getInstance().registerService(NvwaImService.class, ServiceProvider.of(new ImServiceProvider(nvwaService)));
        ComponentHolder.init(application);

    }
}
