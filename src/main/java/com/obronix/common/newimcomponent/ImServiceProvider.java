package com.obronix.common.newimcomponent;

import com.obronix.common.newimcomponent.api.NvwaImService;

import app.framework.core.service.ServiceProvider;

/**
 * 服务提供者
 */
public final class ImServiceProvider implements ServiceProvider<NvwaImService> {
    /**
     * Holds the NvwaImService
     */
    private final NvwaImService service;

    /**
     * Constructs a new instance of {@code ImServiceProvider}.
     */
    public ImServiceProvider(NvwaImService service) {
        this.service = service;
    }

    @Override
    public final NvwaImService getImpl() {
        return service;
    }
}
