/*
 * Bridges two kinds of calls into RxJava Singles. The SDK's callback-based logins and save are
 * wrapped with Single.create, answering from the listener and turning SDK errors into
 * GSRuntimeException through fail. The other calls go to GSUserApi and GSResponseMapper. The user
 * SDK is also the identity source: uid and sid are read from it for requests and results, and
 * getMyInfo writes the fetched center info back into it before building its answer. Where only
 * success matters, the result is a fixed true or an echo of the request.
 */
package com.melvabex.gs.repository.data.user.source.verification

import com.obronix.common.baselibcomponent.http.NvwaError
import com.obronix.common.user.api.SaveUserModelListener
import com.obronix.common.user.api.login.PhoneLoginListener
import com.obronix.common.user.api.login.QQLoginClientListener
import com.obronix.common.user.api.login.WechatLoginClientListener
import com.melvabex.gs.repository.data.user.GSUser
import com.melvabex.gs.repository.data.user.UserMapper
import com.melvabex.gs.repository.data.user.source.GSUserDataSource
import com.melvabex.gs.repository.middleware.action.GSUserAction
import com.melvabex.gs.repository.source.api.AddAndRemoveFriend
import com.melvabex.gs.repository.source.api.BindPhone
import com.melvabex.gs.repository.source.api.GSUserApi
import com.melvabex.gs.repository.source.api.PhoneBindRequest
import com.melvabex.gs.repository.source.api.PhoneCodeRequest
import com.melvabex.gs.repository.source.api.PullBlack
import com.melvabex.gs.repository.source.api.QQLogin
import com.melvabex.gs.repository.source.api.utils.GSResponseMapper
import com.melvabex.gscommoncomponent.api.GSRuntimeException
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The user's requests: logins through the user SDK, the rest to the backend (GSUserApi). Fetched
 * user info is handed to the user SDK, whose LiveData the screens observe.
 */
class GSUserRemoteDataSource(private val api: GSUserApi, private val userSdk: GSUserManager) : GSUserDataSource {

    /**
     * state.name sends the enum constant's name as the request field; the Single answers true
     * whenever GSResponseMapper.check returns, and its return value is discarded.
     */
    override fun getLoginCode(action: GSUserAction.GetCodeAction): Single<Boolean> {
        return api.sendPhoneCode(PhoneCodeRequest(action.phone, action.reqID, action.state.name))
                .map { GSResponseMapper.check(it).let { true } }
    }

    /**
     * Single.create starts a new WeChat login on every subscription; the listener's success
     * carries no user, so the only answer is true.
     */
    override fun wxLogin(action: GSUserAction.LoginByWXAction): Single<Boolean> = Single.create { emitter ->
        userSdk.loginByWeChatClient(object : WechatLoginClientListener {
            override fun onSuccess() {
                emitter.onSuccess(true)
            }

            // The expression body returns Unit, the result of fail, which reports the error
            // through this emitter.
            override fun onError(error: NvwaError) = emitter.fail(error)
        })
    }

    /**
     * A cancelled QQ login is not an error: it answers QQLogin(0, null), while success answers
     * QQLogin(1, model), so subscribers tell them apart by the first field.
     */
    override fun qqLogin(action: GSUserAction.LoginByQQAction): Single<QQLogin> = Single.create { emitter ->
        userSdk.loginByQQClient(action.activity, object : QQLoginClientListener<GSUserInfo> {
            override fun onNewData(model: GSUserInfo) {
                emitter.onSuccess(QQLogin(1, model))
            }

            override fun onError(error: NvwaError) = emitter.fail(error)

            override fun onCancel() {
                emitter.onSuccess(QQLogin(0, null))
            }
        })
    }

    /**
     * phone and code come from the action, and the SDK's GSUserInfo from onNewData is handed on
     * unchanged.
     */
    override fun phoneLogin(action: GSUserAction.LoginByPhoneAction): Single<GSUserInfo> = Single.create { emitter ->
        userSdk.loginByPhone(action.phone, action.code, "", object : PhoneLoginListener<GSUserInfo> {
            override fun onNewData(model: GSUserInfo) {
                emitter.onSuccess(model)
            }

            override fun onError(error: NvwaError) = emitter.fail(error)
        })
    }

    /**
     * Once check returns, BindPhone echoes the phone and state that were requested, not values
     * read from the response.
     */
    override fun bindPhone(action: GSUserAction.BindPhoneAction): Single<BindPhone> {
        return api.bindPhone(PhoneBindRequest(action.phone, action.code, action.state.name))
                .map { GSResponseMapper.check(it).let { BindPhone(action.phone, action.state) } }
    }

    /**
     * action.info is saved through the SDK; its success carries nothing, so the Single answers
     * true.
     */
    override fun saveUser(action: GSUserAction.SaveUserInfoAction): Single<Boolean> = Single.create { emitter ->
        userSdk.saveUserModel(action.info, object : SaveUserModelListener {
            override fun onSuccess() {
                emitter.onSuccess(true)
            }

            override fun onError(error: NvwaError) = emitter.fail(error)
        })
    }

    /** The signed-in user's center info, handed to the user SDK (its LiveData, on the main thread) as well. */
    override fun getMyInfo(action: GSUserAction.GetUserInfoAction): Single<GSUser.Info> {
        // Both ids are the signed-in uid, so the user asks for their own page. observeOn sits
        // before the map, so setUserCenterInfo runs on the main thread, and so does everything
        // downstream of this Single.
        return api.getUserInfo(userSdk.uid, userSdk.uid).map(GSResponseMapper.dataMapper()).observeOn(AndroidSchedulers.mainThread()).map {
            // The center info is stored before buildUserFromCenter reads userSdk.userModel, so the
            // SDK holds the fresh data by the time the result is emitted.
            userSdk.setUserCenterInfo(it)
            UserMapper.buildUserFromCenter(userSdk.userModel, it)
        }
    }

    /**
     * No id is sent; the default info is combined with the SDK's current userModel.
     */
    override fun getDefaultUserInfo(action: GSUserAction.GetUserDefaultInfoAction): Single<GSUser.Info> {
        return api.getUserNormalInfo().map(GSResponseMapper.dataMapper()).map { UserMapper.buildUser(userSdk.userModel, it) }
    }

    /**
     * This uses the same endpoint as getMyInfo, but the second id is action.uid, the viewed user,
     * while the first stays the signed-in viewer.
     */
    override fun getHomePge(action: GSUserAction.GetUserHomeAction): Single<GSUser.HomePageInfo> {
        return api.getUserInfo(userSdk.uid, action.uid).map(GSResponseMapper.dataMapper()).map {
            UserMapper.buildUserDetail(userSdk.uid, userSdk.sid, it.userInfo, it)
        }
    }

    /** state 1 adds the friend, any other removes it. */
    override fun addAndDeleteBuddy(action: GSUserAction.AddAndDeleteBuddyAction): Single<Boolean> {
        // Both branches send the same body. For example, state 1 calls addFriend, while state 0 or
        // 2 calls removeFriend.
        val body = AddAndRemoveFriend(action.uid, action.content)
        return (if (action.state == 1) api.addFriend(body) else api.removeFriend(body)).map { GSResponseMapper.check(it).let { true } }
    }

    /** state 1 blocks the user, any other unblocks. */
    override fun blackListBuddy(action: GSUserAction.BlackListBuddyAction): Single<Boolean> {
        // Both branches send only the uid; as with friends, only state 1 calls blockUser.
        val body = PullBlack(action.uid)
        return (if (action.state == 1) api.blockUser(body) else api.unblockUser(body)).map { GSResponseMapper.check(it).let { true } }
    }

    override fun getPageRecord(action: GSUserAction.GetPageRecordAction): Single<GSUser.PageRecord> {
        // Each game in list becomes a SingleRecord whose players are flagged by whether their uid
        // equals the signed-in uid. For example, with the signed-in uid 42, players 42 and 7 get
        // true and false. Null lists become empty lists, and a null next_index becomes "".
        return api.getGameRecord(action.uid, action.index, action.count).map(GSResponseMapper.dataMapper()).map {
            GSUser.PageRecord(
                    it.portrait ?: "",
                    it.nick ?: "",
                    it.game_count,
                    it.records.orEmpty().map { r -> GSUser.Record(r.game_name ?: "", r.game_url ?: "", r.total_num, r.win_num, r.win_percent ?: "") },
                    it.list.orEmpty().mapTo(ArrayList<GSUser>()) { game ->
                        GSUser.SingleRecord(game.game_switch, game.game_icon ?: "", game.game_sub_title ?: "", game.game_time ?: "",
                                game.users.orEmpty().map { p ->
                                    GSUser.RecordUser(p.uid, p.nick ?: "", p.portrait ?: "", p.identity, p.identity_name ?: "", p.uid == userSdk.uid)
                                })
                    },
                    it.next_index ?: "",
                    it.has_more
            )
        }
    }

    /**
     * The SDK error is kept as the cause, and its message becomes the exception message, or ""
     * when it is null.
     */
    private fun SingleEmitter<*>.fail(error: NvwaError) {
        onError(GSRuntimeException(error.errorMessage ?: "", error))
    }
}
