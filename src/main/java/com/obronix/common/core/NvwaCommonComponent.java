/*
 * Registers NvwaCommonService before the app is created. ServiceCenter gets a provider built from
 * NvwaCommonServiceImpl's constructor, not a ready instance.
 */
package com.obronix.common.core;

import android.app.Application;

import app.framework.core.service.ServiceProvider;

import com.obronix.common.core.api.NvwaCommonService;
import com.obronix.common.core.impl.NvwaCommonServiceImpl;
import com.wellara.core.component.Component;
import com.wellara.core.framework.ServiceCenter;

/**
 * Offers the common SDK as NvwaCommonService.
 */
public class NvwaCommonComponent implements Component {

    @Override
    public void beforeAppCreate(Application application) {
        ServiceCenter.getInstance().registerService(NvwaCommonService.class, ServiceProvider.of(NvwaCommonServiceImpl::new));
    }
}
