/*
 * Fronts a remote GSUserDataSource, forwarding most calls unchanged while keeping an in-memory
 * cache of home pages keyed by user id. A successful getHomePge fills that cache, and
 * getLocalHomePage reads it without going to remote. After a buddy or blacklist change succeeds on
 * remote, the cached page is copied with the new flag, pushed to registerHomePageUpdate
 * subscribers and stored back.
 */
package com.melvabex.gs.repository.data.user.source

import com.melvabex.gs.repository.data.user.GSUser.HomePageInfo
import com.melvabex.gs.repository.data.user.GSUser.Info
import com.melvabex.gs.repository.data.user.GSUser.PageRecord
import com.melvabex.gs.repository.data.user.UserMapper
import com.melvabex.gs.repository.middleware.action.GSUserAction
import com.melvabex.gs.repository.source.api.BindPhone
import com.melvabex.gs.repository.source.api.QQLogin
import com.melvabex.gs.repository.source.api.WXLogin
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

open class GSUserRepository(private val userSDK: GSUserManager,
        private val local: GSUserDataSource,private val remote : GSUserDataSource)
    : GSUserDataSource{

    /**
     * Last Info built by getLocalInfo; it is written only when that Single succeeds.
     */
    private var cacheInfo : Info? = null

    // Home pages fetched from remote, keyed by user id
    private var cachePageInfo = hashMapOf<Long,HomePageInfo>()

    /**
     * A PublishSubject, so a subscriber sees only pages patched after it subscribed, not the
     * current cached one.
     */
    private var homepageUpdateSubject = PublishSubject.create<HomePageInfo>()

    private var wxLoginSubject = PublishSubject.create<WXLogin>()

    /**
     * Typed as Observable so callers can subscribe but cannot emit.
     */
    fun registerHomePageUpdate() : Observable<HomePageInfo> = homepageUpdateSubject

    fun registerWXLogin(): PublishSubject<WXLogin> = wxLoginSubject

    fun getLocalInfo(): Single<Info>{
        // The string only seeds the chain so that the map runs on each subscription, reading the
        // user manager at that moment rather than when getLocalInfo is called.
        return Single.just("getLocalInfo")
                .map{
                    val userModel = userSDK.userModel
                    // LiveData.value is null until a value has been set, and it is passed to the
                    // mapper as is.
                    UserMapper.buildUserFromCenter(userModel, userSDK.userCenterLiveData.value)
                }
                .doOnSuccess{
                    cacheInfo = it
                }
    }

    /**
     * From here through getDefaultUserInfo, calls go straight to remote with no caching.
     */
    override fun getLoginCode(action: GSUserAction.GetCodeAction): Single<Boolean> {
        return  remote.getLoginCode(action)
    }

    override fun wxLogin(action: GSUserAction.LoginByWXAction): Single<Boolean> {
        return remote.wxLogin(action)
    }

    override fun qqLogin(action: GSUserAction.LoginByQQAction): Single<QQLogin> {
        return  remote.qqLogin(action)
    }

    override fun phoneLogin(action: GSUserAction.LoginByPhoneAction): Single<GSUserInfo> {
        return remote.phoneLogin(action)
    }

    override fun bindPhone(action: GSUserAction.BindPhoneAction): Single<BindPhone> {
        return remote.bindPhone(action)
    }

    override fun saveUser(action: GSUserAction.SaveUserInfoAction): Single<Boolean> {
        return remote.saveUser(action)
    }

    override fun getMyInfo(action: GSUserAction.GetUserInfoAction): Single<Info> {
         return  remote.getMyInfo(action)
    }

    override fun getDefaultUserInfo(action: GSUserAction.GetUserDefaultInfoAction): Single<Info> {
        return remote.getDefaultUserInfo(action)
    }

    // Emits the cached home page for the user, or completes empty if none is cached
    fun getLocalHomePage(action: GSUserAction.GetLocalUserHomeAction): Maybe<HomePageInfo> {
        // Wrapping in Maybe.just defers the map lookup until subscription, so a page cached
        // between this call and subscribing is still found.
        return Maybe.just(action).flatMap<HomePageInfo>{
            cachePageInfo[action.uid]?.let { Maybe.just(it) } ?: Maybe.empty<HomePageInfo>()
        }
    }


    override fun getHomePge(action: GSUserAction.GetUserHomeAction): Single<HomePageInfo> {
        // The cache is written only on success, so an error leaves any earlier page for this uid
        // in place; a later success overwrites it.
        return  remote.getHomePge(action).doOnSuccess{ info ->
            cachePageInfo.put(action.uid,info)
        }
    }

    override fun addAndDeleteBuddy(action: GSUserAction.AddAndDeleteBuddyAction): Single<Boolean> {
        return  remote.addAndDeleteBuddy(action).doOnSuccess{
            // Only a page already cached is patched; with no cached page for the uid, nothing is
            // emitted. A state of 1 sets isBuddy to true, and any other value, such as 0, sets it
            // false.
            cachePageInfo[action.uid]?.apply {
                val newPageInfo = copy(isBuddy = if(action.state == 1) true else false)
                // The patched page is emitted before it is stored, so a subscriber that reads
                // getLocalHomePage synchronously here still gets the earlier page.
                homepageUpdateSubject.onNext(newPageInfo)
                cachePageInfo[action.uid] = newPageInfo
            }
        }
    }

    override fun blackListBuddy(action: GSUserAction.BlackListBuddyAction): Single<Boolean> {
        return  remote.blackListBuddy(action).doOnSuccess{
            cachePageInfo[action.uid]?.apply {
                // The same steps as addAndDeleteBuddy, for isBlack: a state of 1 gives true, and
                // any other value gives false.
                val newPageInfo = copy(isBlack = if(action.state == 1) true else false)
                homepageUpdateSubject.onNext(newPageInfo)
                cachePageInfo[action.uid] = newPageInfo
            }
        }
    }

    override fun getPageRecord(action: GSUserAction.GetPageRecordAction): Single<PageRecord> {
        // Page records go straight to remote and are not cached.
        return remote.getPageRecord(action)
    }
}
