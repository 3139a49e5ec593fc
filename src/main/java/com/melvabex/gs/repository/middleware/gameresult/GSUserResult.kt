/*
 * Defines the result values that user operations emit into an MVI flow, all under one sealed root
 * that implements MviResult. Each operation has its own sealed family with three cases: Success
 * carrying the payload, Failure wrapping the Throwable, and an InFlight singleton for the pending
 * state. Because every family is sealed, a when over GSUserResult or over one family can cover all
 * cases without an else branch.
 */
package com.melvabex.gs.repository.middleware.gameresult

import com.melvabex.gs.repository.data.user.GSUser
import com.melvabex.gs.repository.mvi.MviResult
import com.melvabex.gs.repository.source.api.BindPhone
import com.melvabex.gs.repository.source.api.QQLogin
import com.melvabex.gs.repository.source.api.WXLogin
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo

sealed class GSUserResult : MviResult {
    // User 操作
    sealed class GetCodeResult : GSUserResult() {
        data class Success(val data: Boolean) : GetCodeResult()
        data class Failure(val error: Throwable) : GetCodeResult()
        /**
         * InFlight has no state, so it is a single object: every pending emission is the same
         * instance, while the data classes compare by their fields.
         */
        object InFlight : GetCodeResult()

    }

    sealed class LoginByQQResult : GSUserResult() {
        data class Success(val data: QQLogin) : LoginByQQResult()
        data class Failure(val error: Throwable) : LoginByQQResult()
        object InFlight : LoginByQQResult()

    }

    sealed class LoginByWXResult : GSUserResult() {
        data class Success(val data: Boolean) : LoginByWXResult()
        data class Failure(val error: Throwable) : LoginByWXResult()
        object InFlight : LoginByWXResult()

    }

    sealed class RegisterLoginByWXStateResult : GSUserResult() {
        data class Success(val data: WXLogin) : RegisterLoginByWXStateResult()
        data class Failure(val error: Throwable) : RegisterLoginByWXStateResult()
        object InFlight : RegisterLoginByWXStateResult()

    }

    sealed class LoginByPhoneResult : GSUserResult() {
        data class Success(val data: GSUserInfo) : LoginByPhoneResult()
        data class Failure(val error: Throwable) : LoginByPhoneResult()
        object InFlight : LoginByPhoneResult()

    }

    sealed class BindPhoneResult : GSUserResult() {
        data class Success(val data: BindPhone) : BindPhoneResult()
        data class Failure(val error: Throwable) : BindPhoneResult()
        object InFlight : BindPhoneResult()

    }

    sealed class SaveUserInfoResult : GSUserResult() {
        /**
         * Besides the Boolean outcome, this Success also carries a tip string for the consumer to
         * use.
         */
        data class Success(val data: Boolean, val tip: String) : SaveUserInfoResult()
        data class Failure(val error: Throwable) : SaveUserInfoResult()
        object InFlight : SaveUserInfoResult()

    }

    sealed class GetUserInfoResult : GSUserResult() {
        data class Success(val data: GSUser.Info) : GetUserInfoResult()
        data class Failure(val error: Throwable) : GetUserInfoResult()
        object InFlight : GetUserInfoResult()

    }

    /**
     * This carries the same GSUser.Info payload as GetUserInfoResult, but as a separate family, so
     * a when can tell the two requests apart by type.
     */
    sealed class GetUserDefaultInfoResult : GSUserResult() {
        data class Success(val data: GSUser.Info) : GetUserDefaultInfoResult()
        data class Failure(val error: Throwable) : GetUserDefaultInfoResult()
        object InFlight : GetUserDefaultInfoResult()

    }

    sealed class GetUserHomeResult : GSUserResult() {
        data class Success(val data: GSUser.HomePageInfo) : GetUserHomeResult()
        data class Failure(val error: Throwable) : GetUserHomeResult()
        object InFlight : GetUserHomeResult()

    }

    sealed class AddAndDeleteBuddyResult : GSUserResult() {
        /**
         * The state Int is carried by both Success and Failure, so the consumer gets the same
         * value whichever way the call ended.
         */
        data class Success(val data: Boolean, val state: Int) : AddAndDeleteBuddyResult()
        data class Failure(val error: Throwable, val state: Int) : AddAndDeleteBuddyResult()
        object InFlight : AddAndDeleteBuddyResult()

    }

    sealed class BlackListBuddyResult : GSUserResult() {
        /**
         * Shaped like AddAndDeleteBuddyResult, with the state Int on both the success and failure
         * cases.
         */
        data class Success(val data: Boolean, val state: Int) : BlackListBuddyResult()
        data class Failure(val error: Throwable, val state: Int) : BlackListBuddyResult()
        object InFlight : BlackListBuddyResult()

    }

    sealed class GetPageRecordResult :GSUserResult(){
        /**
         * The isFirst flag travels with the page data, so the consumer can handle a first page
         * differently from later ones.
         */
        data class Success(val data:GSUser.PageRecord,val isFirst:Boolean):GetPageRecordResult()
        data class Failure(val error:Throwable):GetPageRecordResult()
        object InFlight:GetPageRecordResult()
    }
}
