package com.obronix.common.shuzi;

import android.app.Application;

import com.wellara.core.framework.ComponentFramework;
import com.obronix.common.shuzi.api.ShuziService;
import com.obronix.common.shuzi.impl.DeviceIdManager;
import com.obronix.common.shuzi.impl.ShuziServiceImpl;

import framework.component.core.lifecycle.AppComponent;
import framework.component.core.provider.ImplProviders;

public class ShuziComponent implements AppComponent {

    @Override
    public void beforeAppCreate(Application host) {

        // The provider lambda builds ShuziServiceImpl on demand rather than here.
        ComponentFramework.getInstance().registerService(ShuziService.class, ImplProviders.of(() -> new ShuziServiceImpl()));

        // DeviceIdManager.init throws unless it runs on the main thread.
        DeviceIdManager.getInstance().init(host);
    }
}
