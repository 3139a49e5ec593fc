/*
 * Holds the user id that ConnClient.start passes to the connection manager.
 */
package com.wellara.conn.core.uint;

/**
 * 连接所属的用户
 */
public final class UserInfo {
    public final UInt64 uid;

    public UserInfo(UInt64 uid) {
        this.uid = uid;
    }
}
