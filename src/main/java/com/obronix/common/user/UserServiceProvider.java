/*
 * ServiceProvider that hands out the one UserService given to its constructor, so every lookup
 * gets that same object.
 */
package com.obronix.common.user;

import com.obronix.common.user.api.UserService;

import app.framework.core.service.ServiceProvider;

public final class UserServiceProvider implements ServiceProvider {

    private final UserService service;

    public UserServiceProvider(UserService service) {
        this.service = service;
    }

    @Override
    public final Object getImpl() {
        return service;
    }
}
