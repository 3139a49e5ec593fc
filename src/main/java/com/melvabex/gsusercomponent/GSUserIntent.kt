/*
 * Defines every action the user module can send through its MVI flow, as a sealed hierarchy of
 * MviIntent. Actions that need no input are singleton objects. Actions carrying a uid, phone, room
 * number, paging index, Context or GSUserInfo are data classes, so two intents with equal fields
 * compare equal. Because the class is sealed, a `when` over GSUserIntent can be exhaustive without
 * an else branch.
 */
package com.melvabex.gsusercomponent

import android.content.Context
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo

/**
 *@Description:用户模块意图
 **/


sealed class GSUserIntent : MviIntent {

    /**
     *首次加载数据
     */
    object Load : GSUserIntent()

    /**
     *加载默认信息，给完善信息页面使用
     */
    object LoadPerfectDefaultInfo : GSUserIntent()


    /**
     *更新用户信息
     */
    data class SaveInfo(val tip: String, val info: GSUserInfo) : GSUserIntent()


    /**
     * 加载首页
     */
    data class LoadHomePageIntent(val uid: Long) : GSUserIntent()

    /**
     * 添加密友
     */
    data class AddBuddy(val uid: Long, val content: String) : GSUserIntent()

    /**
     * 移除密友
     */
    data class DeleteBuddy(val uid: Long) : GSUserIntent()

    /**
     * 拉黑
     */
    data class BlackOnBuddy(val uid: Long) : GSUserIntent()

    /**
     * 解除黑名单取消拉黑
     */
    data class BlackOffBuddy(val uid: Long) : GSUserIntent()

    /**
     *查询房间号
     */
    data class SearchRoom(val number: Long) : GSUserIntent()

    //获取旧验证码
    data class GetOldPhoneCode(val phone: String) : GSUserIntent()

    /**
     *检测通知权限
     */
    data class CheckNotificationEnabled(val context: Context) : GSUserIntent()

    /**
     *首次加载记录
     */

    data class FirstPageRecordIntent(val uid: Long, val isFirst: Boolean) : GSUserIntent()

    /**
     *下一页记录
     */
    data class NextPageRecordIntent(val uid: Long, val index: String, val isFirst: Boolean) : GSUserIntent()

    /**
     *充值入口开关
     */
    object RechargeEntranceSwithIntent : GSUserIntent()

    /**
     * Compile-time constant, read as GSUserIntent.MAX_COUNT with no intent instance and inlined
     * where it is used.
     */
    companion object {
        const val MAX_COUNT = 5
    }


}
