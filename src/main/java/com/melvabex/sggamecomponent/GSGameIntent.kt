/*
 * Enumerates every action that the game lobby, game task, match preference, room search,
 * create-room and game home page screens send to their view models as MviIntent values.
 * Parameterless actions are singleton objects, so only their type carries meaning. The others are
 * data classes whose fields hold ids, row positions or schemes. Screens push them through a
 * PublishSubject<MviIntent> or a startup Observable. For example, the game home page activity
 * emits GameDetailIntent, GameListIntent and CloseIntent at start, and emits ApplyFamilyIntent
 * when a buddy request is sent. Row-level intents such as TaskRewardIntent and ReceiveRewardIntent
 * also carry the list position of the row they came from.
 */
package com.melvabex.sggamecomponent

import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo

/**
 * 游戏大厅各页面发出的用户意图
 */
sealed class GSGameIntent : MviIntent {
    /** 匹配偏好：保存选好分组的用户资料 */
    data class UpdateUserInfo(val info: GSUserInfo) : GSGameIntent()
    /** 匹配偏好：不再提示 */
    object NextTip : GSGameIntent()
    /** 匹配偏好：弹窗结束，记下今天已提示 */
    object Finish : GSGameIntent()
    /** 搜索房间：按房间号查 */
    data class SearchRoom2(val roomId: Long) : GSGameIntent()
    /** 游戏任务：进入或回到页面时拉取活动的任务 */
    data class GetGameEveryDayDataIntent(val activityId: Int) : GSGameIntent()
    /** 游戏任务：领取 groupId 的奖励，position 为列表中的行 */
    data class TaskRewardIntent(val activityId: Int, val groupId: Long, val position: Int) : GSGameIntent()
    /** 游戏任务：执行任务的 scheme */
    data class TaskSchemeIntent(val scheme: String) : GSGameIntent()
    /** 大厅：本地组装用户卡片与入口 */
    object InitHeaderIntent : GSGameIntent()
    /** 大厅：刷新用户卡片（昵称、头像、金币） */
    object TopUserIntent : GSGameIntent()
    /** 大厅：拉取余额、等级、任务与 banner */
    object TopEnterIntent : GSGameIntent()
    /** 大厅：家族申请数 */
    object ApplyCountIntent : GSGameIntent()
    /** 大厅：是否显示金币入口 */
    object ShowCoinIntent : GSGameIntent()
    /** 大厅：匹配偏好今天是否已提示 */
    object MatchingStrategyIntent : GSGameIntent()
    /** 大厅：实名开关 */
    object RealNameSwitchIntent : GSGameIntent()
    /** 大厅：当前是否有进行中的游戏 */
    object GameStateIntent : GSGameIntent()
    /** 大厅：从第一页重新加载 */
    object LoadPageIntent : GSGameIntent()
    /** 大厅：订阅刷新推送 */
    object ActivityIntent : GSGameIntent()
    /** 大厅：订阅任务执行推送 */
    object HeaderInfoIntent : GSGameIntent()
    /** 大厅：加载 page 的下一页 */
    data class LoadMoreIntent(val page: Int) : GSGameIntent()
    /** 大厅：取下一个弹窗 */
    object GamePopWindowIntent : GSGameIntent()
    /** 大厅：type 的弹窗已关闭 */
    data class PopWindowDismissIntent(val type: Int) : GSGameIntent()
    /** 大厅：就地领取活动 taskId 的奖励 rewardId，position 为列表中的行 */
    data class ReceiveRewardIntent(val taskId: Int, val rewardId: Long, val position: Int) : GSGameIntent()
    /** 大厅：执行任务的 scheme */
    data class DoTaskIntent(val scheme: String) : GSGameIntent()
    /** 大厅：第一页已显示，订阅创建房间推送 */
    object FirstPageLoadedIntent : GSGameIntent()
    /** 创房：检查能否进游戏 */
    object CheckEnterGameIntent : GSGameIntent()
    /** 创房：拉取 gameId 的游戏主页（解锁状态） */
    data class GameHomePageIntent(val gameId: Int) : GSGameIntent()
    /**
     * A fieldless object among the create-room intents; every send is the same instance, so a
     * receiver can tell it apart only by its type.
     */
    object ExeGameIntent : GSGameIntent()
    /** 创房：注册创房推送 */
    object RegisterCreateGameIntent : GSGameIntent()
    /** 创房：房名、开关（0/1）、游戏类型、人数模式 */
    data class CreateGameRoomIntent(val roomName: String, val password: Int, val gameType: Int, val maxPlayers: Int) : GSGameIntent()
    /** 游戏主页：战绩与各模式的解锁、封禁状态 */
    data class GameDetailIntent(val gameId: Int) : GSGameIntent()
    /** 游戏主页：推荐的家族 */
    data class GameListIntent(val gameId: Int) : GSGameIntent()
    /** 游戏主页：加 userId 为好友（附言 remark） */
    data class ApplyFamilyIntent(val userId: Long, val remark: String) : GSGameIntent()
    /** 游戏主页：订阅家族申请的变化 */
    object CloseIntent : GSGameIntent()
}
