package com.obronix.common.newimcomponent;

import android.app.Application;

import com.obronix.common.newimcomponent.api.NvwaImService;
import com.obronix.common.newimcomponent.impl.NvwaImServiceImpl;

import sdk.core.component.lifecycle.Component;
import sdk.core.component.service.ImplProviders;

public class NewImComponent implements Component {

    @Override
    public void beforeAppCreate(Application application) {
        NvwaImServiceImpl nvwaService = new NvwaImServiceImpl();
        com.wellara.core.framework.ServiceCenter.getInstance().registerService(NvwaImService.class, ImplProviders.of(new ImServiceProvider(nvwaService)));
        ComponentHolder.init(application);

    }
}
