/*
 * String constants that name IM notification types, all under the "im.n." prefix: a new message,
 * and group create, dismiss, quit, kick-out and join events.
 */
package com.obronix.common.newimcomponent.net;

public class ImMessageTypes {
    // 新消息
    public static final String NEW_MSG = "im.n.new_msg";
    // 创建IM群
    public static final String CREATE_GROUP = "im.n.create_group";
    // 解散群
    public static final String DISMISS_GROUP = "im.n.dismiss_group";
    // 退群
    public static final String QUIT_GROUP = "im.n.quit_group";
    // 踢人
    public static final String KICKOUT_GROUP = "im.n.kickout_group";
    // 加群
    public static final String JOIN_GROUP = "im.n.join_group";

}
