/*
 * Makes the long connection available as a service by registering its implementation with the
 * service center while the app starts.
 */
package com.obronix.common.newconnection;

import android.app.Application;

import app.framework.core.service.ServiceProvider;

import com.obronix.common.newconnection.api.NewConnectionService;
import com.obronix.common.newconnection.impl.ConnectionServiceImpl;
import com.wellara.core.component.Component;
import com.wellara.core.framework.ServiceCenter;

/**
 * Offers the long connection as NewConnectionService.
 */
public class NewConnectionComponent implements Component {

    @Override
    public void beforeAppCreate(Application application) {
        // The constructor reference lets ServiceProvider decide when a ConnectionServiceImpl gets
        // built; this method never creates one itself.
        ServiceCenter.getInstance().registerService(NewConnectionService.class, ServiceProvider.of(ConnectionServiceImpl::new));
    }
}
