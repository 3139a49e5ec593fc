/*
 * Holds one string key per IM endpoint: image upload, group management, message send and message
 * lists, and conversation lists, read, delete and unread count. The request classes' UrlConfig
 * annotations hand these keys to their URL builder, so a key's value decides which endpoint a
 * parameter class reaches. Each key is referenced by exactly one parameter class in the helpers.
 */
package com.obronix.common.newimcomponent.net;

public class UrlKeys {

    /**
     * Used by ImageUploadHelper's RqParams, whose StreamUrlBuilder posts a multipart body. Unlike
     * every other key, its value lacks the IMCENTER_MESSAGE_V2 prefix.
     */
    public final static String IMAGE_UPLOAD_URL_KEY = "IMAGE_UPLOAD_IM";

    /**
     * 创建群
     */
    public final static String CREATE_GROUP_URL_KEY = "IMCENTER_MESSAGE_V2_CREATE_GROUP";

    /**
     * 加群
     */
    public final static String JOIN_GROUP_URL_KEY = "IMCENTER_MESSAGE_V2_JOIN_GROUP";

    /**
     * 退群
     */
    public final static String QUIT_GROUP_URL_KEY = "IMCENTER_MESSAGE_V2_QUIT_GROUP";

    /**
     * 踢出群成员
     */
    public final static String KICKOUT_GROUP_URL_KEY = "IMCENTER_MESSAGE_V2_KICKOUT_GROUP";

    /**
     * 获取群成员列表
     */
    public final static String GROUP_MEMBERS_URL_KEY = "IMCENTER_MESSAGE_V2_GROUP_MEMBERS";

    /**
     * 解散群
     */
    public final static String GROUP_DISMISS_URL_KEY = "IMCENTER_MESSAGE_V2_GROUP_DISMISS";

    /**
     * 发送消息
     */
    public final static String SEND_MESSAGE_URL_KEY = "IMCENTER_MESSAGE_V2_SEND";


    /**
     * 获取首屏消息
     */
    public final static String FIRST_SCREEN_URL_KEY = "IMCENTER_MESSAGE_V2_FIRST_SCREEN";


    /**
     * 获取历史消息列表
     */
    public final static String HISTORY_LIST_URL_KEY = "IMCENTER_MESSAGE_V2_HISTORY_LIST";


    /**
     * 获取最新消息列表
     */
    public final static String NEW_LIST_URL_KEY = "IMCENTER_MESSAGE_V2_NEW_LIST";


    /**
     * 获取最新会话列表
     */
    public final static String NEW_CONVERSATION_URL_KEY = "IMCENTER_MESSAGE_V2_NEW_CONVERSATION";

    /**
     * 获取会话历史列表
     */
    public final static String HISTORY_CONVERSATION_URL_KEY = "IMCENTER_MESSAGE_V2_HISTORY_CONVERSATION";


    /**
     * 获取首次会话列表
     */
    public final static String FIRST_SCREEN_CONVERSATION_URL_KEY = "IMCENTER_MESSAGE_V2_FIRST_SCREEN_CONVERSATION";

    /**
     * 标记已读
     */
    public final static String CONVERSATION_READ_URL_KEY = "IMCENTER_MESSAGE_V2_CONVERSATION_READ";

    /**
     * 删除会话
     */
    public final static String CONVERSATION_DEL_URL_KEY = "IMCENTER_MESSAGE_V2_CONVERSATION_DEL";


    /**
     * 未读总数
     */
    public final static String UNREAD_COUNT_URL_KEY = "IMCENTER_MESSAGE_V2_UNREAD_COUNT";


}
