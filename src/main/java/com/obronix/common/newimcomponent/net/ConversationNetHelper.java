/*
 * Builds and posts conversation-level requests: list paging, first screen, mark read, delete and
 * total unread count. Each method copies its inputs into a private parameter class whose UrlConfig
 * annotation selects NvwaURLBuilder and a UrlKeys entry, then returns the Observable from
 * HttpWorkerWrapper.post typed by the caller's response class. Mark-read and delete copy the same
 * three fields from a request object and differ only in the key.
 */
package com.obronix.common.newimcomponent.net;

import androidx.annotation.Nullable;

import com.obronix.common.network.api.HttpWorkerWrapper;
import com.obronix.common.network.api.NvwaParamEntity;
import com.obronix.common.network.api.NvwaURLBuilder;
import com.obronix.common.network.api.RspNvwaDefault;
import com.obronix.common.newimcomponent.api.model.NWRspDeleteConversationEntity;
import com.obronix.common.newimcomponent.api.model.NWRspMarkConversationReadEntity;
import com.obronix.common.newimcomponent.api.model.NWRspTotalUnReadCountEntity;
import com.obronix.common.newimcomponent.api.model.request.NWDeleteConversationRequest;
import com.obronix.common.newimcomponent.api.model.request.NWMarkConversationReadRequest;
import com.obronix.common.newimcomponent.api.model.request.NWTotalUnreadCountRequest;
import com.obronix.common.newimcomponent.domain.entity.RspConversationListEntity;

import app.network.http.request.annotation.ParamAnnotations;

import rx.Observable;

public class ConversationNetHelper {


    /**
     * 获取会话历史列表
     *
     * @param extra 透传字段
     */
    public static Observable<RspNvwaDefault<RspConversationListEntity>> getConversationHistory(long version_id, Object extra) {
        // History and new lists send identical fields; the parameter class alone chooses between
        // the history and new conversation keys.
        RqConversationHistoryParams rq = new RqConversationHistoryParams();
        rq.version_id = version_id;
        rq.extra = extra;
        return HttpWorkerWrapper.post(rq, new RspNvwaDefault(RspConversationListEntity.class), null, (byte) 0);
    }


    /**
     * 获取新会话列表
     *
     * @param extra 透传字段
     */
    public static Observable<RspNvwaDefault<RspConversationListEntity>> getNewConversations(long version_id, Object extra) {
        RqNewConversationParams rq = new RqNewConversationParams();
        rq.version_id = version_id;
        rq.extra = extra;
        return HttpWorkerWrapper.post(rq, new RspNvwaDefault(RspConversationListEntity.class), null, (byte) 0);

    }


    /**
     * 获取首次获取会话，不传 version_id，只传 extra
     *
     * @param extra 透传字段
     */
    public static Observable<RspNvwaDefault<RspConversationListEntity>> getFirstScreenConversations(Object extra) {
        // This nested class is separate from ChatNetHelper's class of the same name and is bound
        // to the first-screen conversation key.
        RqFirstScreenParams rq = new RqFirstScreenParams();
        rq.extra = extra;
        return HttpWorkerWrapper.post(rq, new RspNvwaDefault(RspConversationListEntity.class), null, (byte) 0);
    }


    /**
     * 标记会话已读
     */
    public static <T extends NWRspMarkConversationReadEntity<?>> Observable<RspNvwaDefault<T>> markConversationRead(NWMarkConversationReadRequest request, Class<T> responseEntityClassName) {
        // The request is dereferenced at once, so a null request throws NullPointerException
        // before anything is posted. Only extra, conversationType and targetId are copied.
        RqMarkConversationReadParams rq = new RqMarkConversationReadParams();
        rq.extra = request.extra;
        rq.conversation_type = request.conversationType;
        rq.target_id = request.targetId;
        return HttpWorkerWrapper.post(rq, new RspNvwaDefault(responseEntityClassName), null, (byte) 0);
    }


    /**
     * 删除会话
     */
    public static <T extends NWRspDeleteConversationEntity<?>> Observable<RspNvwaDefault<T>> deleteConversation(NWDeleteConversationRequest request, Class<T> responseEntityClassName) {
        RqDeleteConversationParams rq = new RqDeleteConversationParams();
        rq.extra = request.extra;
        rq.conversation_type = request.conversationType;
        rq.target_id = request.targetId;
        return HttpWorkerWrapper.post(rq, new RspNvwaDefault(responseEntityClassName), null, (byte) 0);
    }


    /**
     * 获取所有会话未读总数
     */
    public static <T extends NWRspTotalUnReadCountEntity<?>> Observable<RspNvwaDefault<T>> getTotalUnreadCount(@Nullable NWTotalUnreadCountRequest request, Class<T> responseEntityClassName) {
        RqTotalUnreadCountParams rq = new RqTotalUnreadCountParams();
        // A null request is accepted here: extra stays at its default and the unread-count call is
        // still posted.
        if (null != request) {
            rq.extra = request.extra;
        }
        return HttpWorkerWrapper.post(rq, new RspNvwaDefault(responseEntityClassName), null, (byte) 0);
    }


    /**
     * Every nested parameter class here is private, so these request shapes can only be built
     * through the static methods above.
     */
    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder.class, urlKey = UrlKeys.HISTORY_CONVERSATION_URL_KEY)
    private static class RqConversationHistoryParams extends NvwaParamEntity {

        public long version_id;

        public Object extra;
    }


    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder.class, urlKey = UrlKeys.NEW_CONVERSATION_URL_KEY)
    private static class RqNewConversationParams extends NvwaParamEntity {

        public long version_id;

        public Object extra;

    }

    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder.class, urlKey = UrlKeys.FIRST_SCREEN_CONVERSATION_URL_KEY)
    private static class RqFirstScreenParams extends NvwaParamEntity {

        public Object extra;

    }

    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder.class, urlKey = UrlKeys.CONVERSATION_READ_URL_KEY)
    private static class RqMarkConversationReadParams extends NvwaParamEntity {

        /**
         * 会话类型
         */
        public int conversation_type;
        /**
         * 会话id
         */
        public long target_id;
        public Object extra;

    }

    /**
     * Same fields as the mark-read request; only the key sends it to the delete endpoint.
     */
    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder.class, urlKey = UrlKeys.CONVERSATION_DEL_URL_KEY)
    private static class RqDeleteConversationParams extends NvwaParamEntity {

        /**
         * 会话类型
         */
        public int conversation_type;
        /**
         * 会话id
         */
        public long target_id;
        public Object extra;
    }


    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder.class, urlKey = UrlKeys.UNREAD_COUNT_URL_KEY)
    private static class RqTotalUnreadCountParams extends NvwaParamEntity {

        /**
         * 透传字段
         */
        public Object extra;

    }
}
