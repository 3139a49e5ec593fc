/*
 * Builds and posts chat-message requests. Each static method fills a private parameter object, and
 * HttpWorkerWrapper.post sends it and returns an Observable of an RspNvwaDefault wrapper created
 * for the expected response class. The parameter class's UrlConfig annotation names NvwaURLBuilder
 * and the UrlKeys entry, so which endpoint a call reaches depends only on which parameter class it
 * fills. Text and image sends share one parameter class. The new-message and history lists use two
 * classes with identical fields.
 */
package com.obronix.common.newimcomponent.net;

import androidx.annotation.Nullable;

import com.obronix.common.baselibcomponent.model.UserInfoEntity;
import com.obronix.common.network.api.HttpWorkerWrapper;
import com.obronix.common.network.api.NvwaParamEntity;
import com.obronix.common.network.api.NvwaURLBuilder;
import com.obronix.common.network.api.RspNvwaDefault;
import com.obronix.common.newimcomponent.api.model.NWChatMessageEntity;
import com.obronix.common.newimcomponent.domain.entity.MessageListResponse;
import com.obronix.common.newimcomponent.domain.entity.RspFirstScreenEntity;
import com.obronix.common.newimcomponent.net.model.BaseMessageContent;
import com.obronix.common.newimcomponent.net.model.NWImageContent;

import app.network.http.request.annotation.ParamAnnotations;

import rx.Observable;

public class ChatNetHelper {

    /**
     * 发送文本消息
     */
    public static <T extends NWChatMessageEntity<?>> Observable<RspNvwaDefault<T>> sendTextMessage(String content, long target_id, int conversation_type,
                                                                                         long seq_id, @Nullable Object extra, @Nullable UserInfoEntity sender_info,
                                                                                         @Nullable UserInfoEntity receive_info, Class<T> responseEntityClassName) {
        // Text is wrapped in a plain BaseMessageContent. sendImageMessage instead stores its
        // NWImageContent in the same content field directly.
        RqSendChatMsgParams rq = new RqSendChatMsgParams();
        BaseMessageContent messageContent = new BaseMessageContent();
        messageContent.content = content;
        rq.content = messageContent;
        // Type 1 marks a text message; the image path sets 2 on the same request class.
        rq.type = 1;
        rq.conversation_type = conversation_type;
        // seq_id is sent exactly as given; nothing here generates or checks it.
        rq.seq_id = seq_id;
        rq.target_id = target_id;
        rq.extra = extra;
        rq.sender_info = sender_info;
        rq.receive_info = receive_info;
        // RspNvwaDefault is constructed raw with the caller's class, and the result is returned as
        // RspNvwaDefault<T> through an unchecked conversion.
        return HttpWorkerWrapper.post(rq, new RspNvwaDefault(responseEntityClassName), null, (byte) 0);
    }


    /**
     * 获取新的消息
     */
    public static Observable<RspNvwaDefault<MessageListResponse>> getNewMessages(int conversation_type, long target_id, long version_id, Object extra) {
        // Same fields as getHistoryMessages; only the parameter class, and with it the URL key,
        // differs.
        RqNewMsgParams rq = new RqNewMsgParams();
        rq.conversation_type = conversation_type;
        rq.target_id = target_id;
        rq.version_id = version_id;
        rq.extra = extra;
        return HttpWorkerWrapper.post(rq, new RspNvwaDefault(MessageListResponse.class), null, (byte) 0);
    }


    /**
     * 发送图片消息
     */
    public static <T extends NWChatMessageEntity<?>> Observable<RspNvwaDefault<T>> sendImageMessage(NWImageContent content, long target_id, int conversation_type,
                                                                                          long seq_id, @Nullable Object extra, @Nullable UserInfoEntity sender_info,
                                                                                          @Nullable UserInfoEntity receive_info, Class<T> responseEntityClassName) {
        RqSendChatMsgParams rq = new RqSendChatMsgParams();
        // Assigning NWImageContent to the BaseMessageContent field compiles only because it is a
        // subtype, so image content travels in the same slot as text.
        rq.content = content;
        rq.type = 2;
        rq.conversation_type = conversation_type;
        rq.seq_id = seq_id;
        rq.target_id = target_id;
        rq.extra = extra;
        rq.sender_info = sender_info;
        rq.receive_info = receive_info;
        return HttpWorkerWrapper.post(rq, new RspNvwaDefault(responseEntityClassName), null, (byte) 0);
    }


    /**
     * 获取首屏消息
     */
    public static Observable<RspNvwaDefault<RspFirstScreenEntity>> getFirstScreenMessages(int conversation_type, long target_id, Object extra) {
        // Unlike the new and history lists, the first-screen request carries no version_id.
        RqFirstScreenParams rq = new RqFirstScreenParams();
        rq.conversation_type = conversation_type;
        rq.target_id = target_id;
        rq.extra = extra;
        return HttpWorkerWrapper.post(rq, new RspNvwaDefault(RspFirstScreenEntity.class), null, (byte) 0);
    }


    /**
     * 获取历史消息列表
     */
    public static Observable<RspNvwaDefault<MessageListResponse>> getHistoryMessages(int conversation_type, long target_id, long version_id, Object extra) {
        RqHistoryParams rq = new RqHistoryParams();
        rq.conversation_type = conversation_type;
        rq.target_id = target_id;
        rq.version_id = version_id;
        rq.extra = extra;
        return HttpWorkerWrapper.post(rq, new RspNvwaDefault(MessageListResponse.class), null, (byte) 0);
    }


    /**
     * Ties this class to NvwaURLBuilder and the send-message key. Text and image sends both use it
     * and differ only in type and content.
     */
    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder.class, urlKey = UrlKeys.SEND_MESSAGE_URL_KEY)
    private static class RqSendChatMsgParams extends NvwaParamEntity {
        /**
         * 消息内容
         */
        public BaseMessageContent content;
        /**
         * 消息类别
         */
        public int type;
        public int conversation_type;
        public long seq_id;
        public long target_id;
        /**
         * 透传参数
         */
        public Object extra;
        /**
         * 发送人信息
         */
        public UserInfoEntity sender_info;
        /**
         * 接收人信息
         */
        public UserInfoEntity receive_info;
    }


    /**
     * New-message list endpoint. Its fields match RqHistoryParams one for one, so a field added to
     * one class must be added to the other by hand.
     */
    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder.class, urlKey = UrlKeys.NEW_LIST_URL_KEY)
    private static class RqNewMsgParams extends NvwaParamEntity {
        public int conversation_type;

        public long target_id;

        public long version_id;

        /**
         * 透传参数
         */
        public Object extra;

    }


    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder.class, urlKey = UrlKeys.HISTORY_LIST_URL_KEY)
    private static class RqHistoryParams extends NvwaParamEntity {
        public int conversation_type;

        public long target_id;

        public long version_id;

        /**
         * 透传参数
         */
        public Object extra;

    }


    /**
     * First-screen endpoint; it has no version field, matching getFirstScreenMessages.
     */
    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder.class, urlKey = UrlKeys.FIRST_SCREEN_URL_KEY)
    private static class RqFirstScreenParams extends NvwaParamEntity {
        public int conversation_type;

        public long target_id;

        /**
         * 透传参数
         */
        public Object extra;

    }


}
