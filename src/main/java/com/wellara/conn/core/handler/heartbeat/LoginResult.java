/*
 * Carries whether login succeeded, dispatched as a user event after the login reply.
 */
package com.wellara.conn.core.handler.heartbeat;

/**
 * 登录结果，作为用户事件分发
 */
public class LoginResult {
    public final boolean success;

    public LoginResult(boolean success) {
        this.success = success;
    }
}
