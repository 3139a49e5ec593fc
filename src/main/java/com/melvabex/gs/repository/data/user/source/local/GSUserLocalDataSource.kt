/*
 * Serves user data from what a GSUserManager already holds in memory rather than fetching it, and
 * returns each result as an RxJava Single. getHomePge and getMyInfo read the logged-in user model
 * and the current user center LiveData value, then hand both to UserMapper to build the result.
 */
package com.melvabex.gs.repository.data.user.source.local

import com.melvabex.gs.repository.data.user.GSUser
import com.melvabex.gs.repository.data.user.UserMapper
import com.melvabex.gs.repository.data.user.source.GSUserDataSource
import com.melvabex.gs.repository.middleware.action.GSUserAction
import com.melvabex.gs.repository.source.api.BindPhone
import com.melvabex.gs.repository.source.api.QQLogin
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import io.reactivex.Single

/**
 * Keeps no state of its own; both reading methods go through userSDK each time, so results reflect
 * whatever the manager holds at that moment.
 */
class GSUserLocalDataSource(private val userSDK: GSUserManager) : GSUserDataSource {
    override fun getHomePge(action: GSUserAction.GetUserHomeAction): Single<GSUser.HomePageInfo> {
        // Wrapping the action and doing the work in map defers the lookups until subscription, not
        // until this method is called.
        return Single.just(action)
            .map {
                // Own profile comes from the logged-in user, anyone else's from the cached user center
                val userModel: GSUserInfo? = if (action.uid == userSDK.userModel.uid) {
                    userSDK.userModel
                } else {
                    // If the user center LiveData has no value yet, userModel becomes null and the
                    // mapper receives null for the profile.
                    userSDK.userCenterLiveData.value?.userInfo
                }
                // The viewer's own uid and sid are passed whichever profile is shown, together
                // with the whole user center value, which may also be null.
                UserMapper.buildUserDetail(userSDK.userModel.uid, userSDK.userModel.sid, userModel, userSDK.userCenterLiveData.value)
            }
    }

    override fun getMyInfo(action: GSUserAction.GetUserInfoAction): Single<GSUser.Info> {
        return Single.just(action)
            .map {
                // Combines the logged-in model with the current user center value; the value is
                // read at subscription and can be null before LiveData is first set.
                UserMapper.buildUserFromCenter(userSDK.userModel, userSDK.userCenterLiveData.value)
            }
    }

    override fun getLoginCode(action: GSUserAction.GetCodeAction): Single<Boolean> {
        TODO("Not yet implemented")
    }

    override fun saveUser(action: GSUserAction.SaveUserInfoAction): Single<Boolean> {
        TODO("Not yet implemented")
    }

    override fun bindPhone(action: GSUserAction.BindPhoneAction): Single<BindPhone> {
        TODO("Not yet implemented")
    }

    override fun phoneLogin(action: GSUserAction.LoginByPhoneAction): Single<GSUserInfo> {
        TODO("Not yet implemented")
    }

    override fun wxLogin(action: GSUserAction.LoginByWXAction): Single<Boolean> {
        TODO("Not yet implemented")
    }

    override fun addAndDeleteBuddy(action: GSUserAction.AddAndDeleteBuddyAction): Single<Boolean> {
        TODO("Not yet implemented")
    }

    override fun blackListBuddy(action: GSUserAction.BlackListBuddyAction): Single<Boolean> {
        TODO("Not yet implemented")
    }

    override fun getPageRecord(action: GSUserAction.GetPageRecordAction): Single<GSUser.PageRecord> {
        TODO("Not yet implemented")
    }

    override fun getDefaultUserInfo(action: GSUserAction.GetUserDefaultInfoAction): Single<GSUser.Info> {
        TODO("Not yet implemented")
    }

    override fun qqLogin(action: GSUserAction.LoginByQQAction): Single<QQLogin> {
        TODO("Not yet implemented")
    }
}
