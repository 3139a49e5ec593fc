package com.obronix.common.user;

import com.obronix.common.user.api.UserService;

import framework.component.core.provider.ImplProvider;

public final class UserServiceProvider implements ImplProvider {

    private final UserService service;

    /**
     * getImpl returns this same instance on every call.
     */
    public UserServiceProvider(UserService service) {
        this.service = service;
    }

    @Override
    public final Object getImpl() {
        return service;
    }
}
