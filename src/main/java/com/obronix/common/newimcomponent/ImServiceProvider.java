package com.obronix.common.newimcomponent;

import com.obronix.common.newimcomponent.api.NvwaImService;

import sdk.core.component.service.ImplProvider;

/**
 * 服务提供者
 */
public final class ImServiceProvider implements ImplProvider {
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
    public final Object getImpl() {
        return service;
    }
}
