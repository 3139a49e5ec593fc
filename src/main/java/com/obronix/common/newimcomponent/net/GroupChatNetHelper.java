/*
 * Builds and posts group-chat requests: create, join, quit, kick a member, dismiss, and list
 * members. Each method copies the fields it needs from a request object into a nested parameter
 * class. That class extends NvwaExtraParamEntity and carries a UrlConfig annotation naming
 * NvwaURLBuilder and the matching UrlKeys entry. HttpWorkerWrapper.post then returns an Observable
 * typed by the caller's response class. Every method dereferences its request immediately, so a
 * null request fails before any post.
 */
package com.obronix.common.newimcomponent.net;

import android.text.TextUtils;

import com.obronix.common.baselibcomponent.http.NvwaExtraParamEntity;
import com.obronix.common.network.api.HttpWorkerWrapper;
import com.obronix.common.network.api.NvwaURLBuilder;
import com.obronix.common.network.api.RspNvwaDefault;
import com.obronix.common.newimcomponent.api.model.request.NWCreateGroupRequest;
import com.obronix.common.newimcomponent.api.model.request.NWDismissGroupRequest;
import com.obronix.common.newimcomponent.api.model.request.NWGetGroupMemberListRequest;
import com.obronix.common.newimcomponent.api.model.request.NWJoinGroupRequest;
import com.obronix.common.newimcomponent.api.model.request.NWKickoutGroupRequest;
import com.obronix.common.newimcomponent.api.model.request.NWQuitGroupRequest;
import com.obronix.common.newimcomponent.api.model.response.NWGroupInfoEntity;
import com.obronix.common.newimcomponent.api.model.response.NWRspDismissGroupEntity;
import com.obronix.common.newimcomponent.api.model.response.NWRspGroupMemberListEntity;
import com.obronix.common.newimcomponent.api.model.response.NWRspKickoutGroupEntity;
import com.obronix.common.newimcomponent.api.model.response.NWRspQuitGroupEntity;
import com.obronix.common.newimcomponent.api.model.response.NWRspjoinGroupEntity;
import com.obronix.common.newimcomponent.util.IdGenerator;

import java.util.List;

import app.network.http.request.annotation.ParamAnnotations;

import rx.Observable;

public class GroupChatNetHelper {


    /**
     * 创建群
     */
    public static <T extends NWGroupInfoEntity<?>> Observable<RspNvwaDefault<T>> createGroupChat(NWCreateGroupRequest request, Class<T> responseEntityClassName) {
        // The parameter classes are generic over the extra type but created raw, so request.extra
        // is assigned without a cast. Their private fields are writable here because the classes
        // are nested in this one.
        CreateGroupChatParam rq = new CreateGroupChatParam<>();
        rq.member_ids = request.memberIds;
        rq.name = request.groupName;
        rq.portrait = request.portrait;
        // With a non-empty uid, the request id is the current epoch millis followed by the uid as
        // text; for example, millis 123456 and uid "42" give "12345642". With a null or empty uid,
        // it falls back to IdGenerator's millis-plus-eight-digits id.
        rq.request_id = TextUtils.isEmpty(request.uid) ?
                IdGenerator.generateId() : System.currentTimeMillis() + request.uid;
        rq.extra = request.extra;
        return HttpWorkerWrapper.post(rq, new RspNvwaDefault(responseEntityClassName), null, (byte) 0);
    }


    /**
     * 加入群聊
     */
    public static <T extends NWRspjoinGroupEntity<?>> Observable<RspNvwaDefault<T>> joinGroupChat(NWJoinGroupRequest request, Class<T> responseEntityClassName) {
        JoinGroupChatParam rq = new JoinGroupChatParam<>();
        // The inviter list is passed through as is; no copy or null check is made here.
        rq.inviter = request.inviter;
        // groupId is sent as target_id, the same field name the quit, kick, dismiss and
        // member-list requests use.
        rq.target_id = request.groupId;
        rq.extra = request.extra;
        return HttpWorkerWrapper.post(rq, new RspNvwaDefault(responseEntityClassName), null, (byte) 0);
    }


    /**
     * 退群
     */
    public static <T extends NWRspQuitGroupEntity<?>> Observable<RspNvwaDefault<T>> quitGroupChat(NWQuitGroupRequest request, Class<T> responseEntityClassName) {
        QuitGroupChatParam rq = new QuitGroupChatParam<>();
        rq.target_id = request.groupId;
        rq.extra = request.extra;
        return HttpWorkerWrapper.post(rq, new RspNvwaDefault(responseEntityClassName), null, (byte) 0);
    }


    /**
     * 踢出群成员
     */
    public static <T extends NWRspKickoutGroupEntity<?>> Observable<RspNvwaDefault<T>> kickoutGroupMember(NWKickoutGroupRequest request, Class<T> responseEntityClassName) {
        KickOutGroupChatParam rq = new KickOutGroupChatParam<>();
        rq.target_id = request.groupId;
        rq.member_id = request.memberId;
        rq.extra = request.extra;
        return HttpWorkerWrapper.post(rq, new RspNvwaDefault(responseEntityClassName), null, (byte) 0);
    }


    /**
     * 解散群
     */
    public static <T extends NWRspDismissGroupEntity<?>> Observable<RspNvwaDefault<T>> dismissGroupChat(NWDismissGroupRequest request, Class<T> responseEntityClassName) {
        DismissGroupChatParam rq = new DismissGroupChatParam<>();
        rq.target_id = request.groupId;
        rq.extra = request.extra;
        return HttpWorkerWrapper.post(rq, new RspNvwaDefault(responseEntityClassName), null, (byte) 0);
    }


    /**
     * 获取群成员列表
     */
    public static <T extends NWRspGroupMemberListEntity<?, ?>> Observable<RspNvwaDefault<T>> getGroupMembers(NWGetGroupMemberListRequest request, Class<T> responseEntityClassName) {
        MembersGroupChatParam rq = new MembersGroupChatParam<>();
        rq.target_id = request.groupId;
        // The cursor string is forwarded unchanged; a null cursor is not replaced here.
        rq.cursor = request.cursor;
        rq.extra = request.extra;
        return HttpWorkerWrapper.post(rq, new RspNvwaDefault(responseEntityClassName), null, (byte) 0);
    }


    /**
     * These classes are public, but their fields are private, so outside code can name the types
     * while only this helper fills them.
     */
    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder.class, urlKey = UrlKeys.CREATE_GROUP_URL_KEY)
    public static class CreateGroupChatParam<E> extends NvwaExtraParamEntity<E> {
        private List<Long> member_ids;
        private String name;
        private String portrait;
        private String request_id;
    }

    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder.class, urlKey = UrlKeys.JOIN_GROUP_URL_KEY)
    public static class JoinGroupChatParam<E> extends NvwaExtraParamEntity<E> {
        /**
         * 邀请人
         */
        private List<Long> inviter;
        /**
         * 群组id
         */
        private long target_id;

    }

    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder.class, urlKey = UrlKeys.QUIT_GROUP_URL_KEY)
    public static class QuitGroupChatParam<E> extends NvwaExtraParamEntity<E> {

        /**
         * 群组id
         */
        private long target_id;

    }


    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder.class, urlKey = UrlKeys.KICKOUT_GROUP_URL_KEY)
    public static class KickOutGroupChatParam<E> extends NvwaExtraParamEntity<E> {

        /**
         * 群组id
         */
        private long target_id;
        /**
         * 踢出群成员 id
         */
        private long member_id;
    }


    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder.class, urlKey = UrlKeys.GROUP_DISMISS_URL_KEY)
    public static class DismissGroupChatParam<E> extends NvwaExtraParamEntity<E> {

        /**
         * 群组id
         */
        private long target_id;
    }

    @ParamAnnotations.UrlConfig(builder = NvwaURLBuilder.class, urlKey = UrlKeys.GROUP_MEMBERS_URL_KEY)
    public static class MembersGroupChatParam<E> extends NvwaExtraParamEntity<E> {

        /**
         * 群组id
         */
        private long target_id;

        /**
         * 获取群成员列表游标
         */
        private String cursor;


    }
}
