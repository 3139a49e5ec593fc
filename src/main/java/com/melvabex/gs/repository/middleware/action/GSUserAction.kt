/*
 * Defines the closed set of user-related requests dispatched through the MVI layer: verification
 * codes, QQ, WeChat and phone login, phone binding, user info and home pages, buddy and blacklist
 * changes, and paged records. Requests that need input are data classes whose fields carry it.
 * Requests with no input are singleton objects. The toString overrides print each action's name
 * and fields in declaration order.
 */
package com.melvabex.gs.repository.middleware.action

import android.app.Activity
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import com.melvabex.gs.repository.mvi.MviAction

/**
 * Being sealed, a `when` over GSUserAction can list every subclass without an else branch, so
 * adding an action forces each such `when` to handle it.
 */
sealed class GSUserAction : MviAction {

    enum class GetCodeState {
        LOGIN, BIND, BIND_OLD, BIND_NEW
    }

    /**
     * Holds the GetCodeState values except LOGIN; BindPhoneAction is the only action here that
     * takes it.
     */
    enum class CheckCodeState {
        BIND, BIND_OLD, BIND_NEW
    }

    data class GetCodeAction(val phone: String, val reqID: String, val state: GetCodeState) :
        GSUserAction() {
        override fun toString(): String {
            return "GetCodeAction(phone=$phone, reqID=$reqID, state=$state)"
        }
    }

    /**
     * The Activity is held in a mutable, nullable field, so a holder can set it to null after use;
     * printing the action includes the Activity's own toString.
     */
    data class LoginByQQAction(var activity: Activity?) : GSUserAction() {
        override fun toString(): String {
            return "LoginByQQAction(activity=$activity)"
        }
    }


    /**
     * Objects have a single instance, so every dispatch of this action is the same value and
     * compares equal.
     */
    object LoginByWXAction : GSUserAction()
    object RegisterLoginByWXStateAction : GSUserAction()

    data class LoginByPhoneAction(val phone: String, val code: String) : GSUserAction() {
        override fun toString(): String {
            return "LoginByPhoneAction(phone=$phone, code=$code)"
        }
    }


    data class BindPhoneAction(val phone: String, val code: String, val state: CheckCodeState) :
        GSUserAction() {
        override fun toString(): String {
            return "BindPhoneAction(phone=$phone, code=$code, state=$state)"
        }
    }

    data class SaveUserInfoAction(val tip: String, val info: GSUserInfo) : GSUserAction() {
        override fun toString(): String {
            return "SaveUserInfoAction(tip=$tip, info=$info)"
        }
    }
    object GetUserInfoAction : GSUserAction()
    object GetLocalUserInfoAction : GSUserAction()
    object GetUserDefaultInfoAction : GSUserAction()
    data class GetUserHomeAction(val uid: Long) : GSUserAction() {
        override fun toString(): String = "GetUserHomeAction(uid=$uid)"
    }
    data class GetLocalUserHomeAction(val uid: Long) : GSUserAction() {
        override fun toString(): String = "GetLocalUserHomeAction(uid=$uid)"
    }
    object RegisterHomePageUpdateAction : GSUserAction()
    data class AddAndDeleteBuddyAction(val uid: Long, val content: String, val state: Int) : GSUserAction() {
        override fun toString(): String {
            return "AddAndDeleteBuddyAction(uid=$uid, content=$content, state=$state)"
        }
    }

    data class BlackListBuddyAction(val uid: Long, val state: Int) : GSUserAction() {
        override fun toString(): String {
            return "BlackListBuddyAction(uid=$uid, state=$state)"
        }
    }

    data class GetPageRecordAction(val uid:Long,val isFirst:Boolean,val index: String, val count:Int) : GSUserAction(){
        override fun toString(): String {
            return "GetPageRecordAction(uid=$uid, isFirst=$isFirst, index=$index, count=$count)"
        }
    }
}
