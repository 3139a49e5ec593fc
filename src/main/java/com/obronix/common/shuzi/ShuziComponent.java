/*
 * Before the application is created, registers a provider that builds ShuziServiceImpl and starts
 * device-id collection through DeviceIdManager, whose init throws unless called on the main
 * thread.
 */
package com.obronix.common.shuzi;

import android.app.Application;

import com.wellara.core.component.Component;
import com.wellara.core.framework.ServiceCenter;
import com.obronix.common.shuzi.api.ShuziService;
import com.obronix.common.shuzi.impl.DeviceIdManager;
import com.obronix.common.shuzi.impl.ShuziServiceImpl;

import app.framework.core.service.ServiceProvider;

public class ShuziComponent implements Component {

    @Override
    public void beforeAppCreate(Application host) {

        ServiceCenter.getInstance().registerService(ShuziService.class, ServiceProvider.of(() -> new ShuziServiceImpl()));

        DeviceIdManager.getInstance().init(host);
    }
}
