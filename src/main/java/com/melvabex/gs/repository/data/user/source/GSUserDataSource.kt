/*
 * Declares the user operations the app needs: login codes, several logins, phone binding, saving
 * and reading profile data, home pages, buddy and blacklist changes, and page records. Each takes
 * one GSUserAction subtype and returns an RxJava Single, which yields exactly one value or an
 * error.
 */
package com.melvabex.gs.repository.data.user.source

import com.melvabex.gs.repository.data.user.GSUser.HomePageInfo
import com.melvabex.gs.repository.data.user.GSUser.Info
import com.melvabex.gs.repository.data.user.GSUser.PageRecord
import com.melvabex.gs.repository.middleware.action.GSUserAction
import com.melvabex.gs.repository.source.api.BindPhone
import com.melvabex.gs.repository.source.api.QQLogin
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import io.reactivex.Single

/**
 * GSUserRepository implements this and also wraps a local and a remote source of the same type, so
 * callers can hold any of them under one type.
 */
interface GSUserDataSource {

    fun getLoginCode(action:  GSUserAction.GetCodeAction): Single<Boolean>

    fun wxLogin(action: GSUserAction.LoginByWXAction): Single<Boolean>

    fun qqLogin(action: GSUserAction.LoginByQQAction): Single<QQLogin>

    fun phoneLogin(action: GSUserAction.LoginByPhoneAction): Single<GSUserInfo>

    fun bindPhone(action: GSUserAction.BindPhoneAction): Single<BindPhone>

    fun saveUser(action: GSUserAction.SaveUserInfoAction): Single<Boolean>

    fun getMyInfo(action: GSUserAction.GetUserInfoAction): Single<Info>

    fun getDefaultUserInfo(action: GSUserAction.GetUserDefaultInfoAction): Single<Info>

    fun getHomePge(action: GSUserAction.GetUserHomeAction): Single<HomePageInfo>

    fun addAndDeleteBuddy(action: GSUserAction.AddAndDeleteBuddyAction): Single<Boolean>

    fun blackListBuddy(action: GSUserAction.BlackListBuddyAction): Single<Boolean>

    fun getPageRecord(action: GSUserAction.GetPageRecordAction): Single<PageRecord>
}
