/*
 * Turns each family action into a call on GSFamilyApi and maps the response into GSFamily list
 * items or small result objects, all returned as RxJava Singles. Most calls go through an
 * RxSchedulers transformer before their map step. loadFamily and loadFamilyInfo pick an endpoint
 * and a row layout from the action's tab or integer type. Create, apply and owner-transfer
 * responses overwrite family_id and identity in the GSUserManager profile and save it, and
 * setLevelMember reads that identity to choose its endpoint. The task branch also pushes a count
 * into the FamilyApplyCountSocket subject.
 */
package com.melvabex.gs.repository.data.family.source.recommend

import com.obronix.common.network.api.BaseModel
import com.melvabex.gs.repository.data.family.FamilyApplyManager
import com.melvabex.gs.repository.data.family.FamilyChatDisturb
import com.melvabex.gs.repository.data.family.FamilyError
import com.melvabex.gs.repository.data.family.FamilyLevel
import com.melvabex.gs.repository.data.family.FamilyRecommend
import com.melvabex.gs.repository.data.family.GSFamily
import com.melvabex.gs.repository.data.family.GSFamilyJewel
import com.melvabex.gs.repository.data.family.GSFamilyReceive
import com.melvabex.gs.repository.data.family.GSFamilyRemind
import com.melvabex.gs.repository.data.family.GSFamilyUpgradeInfo
import com.melvabex.gs.repository.data.family.Level
import com.melvabex.gs.repository.data.family.LevelConverter
import com.melvabex.gs.repository.data.family.TabGroup
import com.melvabex.gs.repository.data.family.TabGroupRecommend
import com.melvabex.gs.repository.data.family.api.FamilyService
import com.melvabex.gs.repository.middleware.action.GSFamilyAction
import com.melvabex.gs.repository.source.api.GSFamilyApi
import com.melvabex.gs.repository.source.api.GSFamilyApply
import com.melvabex.gs.repository.source.api.GSFamilyCreate
import com.melvabex.gs.repository.source.api.GSFamilyCreateCheck
import com.melvabex.gs.repository.source.api.GSFamilyDisturbRequest
import com.melvabex.gs.repository.source.api.GSFamilyDonate
import com.melvabex.gs.repository.source.api.GSFamilyFamilyRemindOwnerRequest
import com.melvabex.gs.repository.source.api.GSFamilyFighting
import com.melvabex.gs.repository.source.api.GSFamilyFightingTap
import com.melvabex.gs.repository.source.api.GSFamilyJewelRequest
import com.melvabex.gs.repository.source.api.GSFamilyManager
import com.melvabex.gs.repository.source.api.GSFamilyOut
import com.melvabex.gs.repository.source.api.GSFamilyRemove
import com.melvabex.gs.repository.source.api.GSFamilyRewardRequest
import com.melvabex.gs.repository.source.api.GSFamilySelectDisturbRequest
import com.melvabex.gs.repository.source.api.GSFamilySet
import com.melvabex.gs.repository.source.api.GSFamilySetOwner
import com.melvabex.gs.repository.source.api.GSFamilySetting
import com.melvabex.gs.repository.source.api.GSFamilyUpgradeRequest
import com.melvabex.gs.repository.source.api.utils.RxSchedulers
import com.melvabex.gs.repository.source.socket.FamilyApplyCountSocket
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.util.TimeHelper
import com.melvabex.gsbasecomponent.ui.NumberFormatter
import io.reactivex.Single

/**
 * Keeps three read-only references and no other state: the user manager supplies the current uid
 * and profile, the socket's subject receives the task draw count, and the API performs every
 * request.
 */
class GSFamilyRemoteDataSource(
    private val userSDK: GSUserManager,
    private  val gsFamilySocket: FamilyApplyCountSocket, private val api: GSFamilyApi) : FamilyService {

    override fun init(action: GSFamilyAction.InitAction): Single<TabGroup> {
        TODO("Not yet implemented")
    }

    override fun initRecommend(action: GSFamilyAction.InitRecommendAction): Single<TabGroupRecommend> {
        TODO("Not yet implemented")
    }

    /**
     * Maps one page of search results to RecommendFamily rows tagged RECOMMEND. Each row's
     * position is action.start plus its index in the page, so positions keep counting across
     * pages: with start 20, the third result gets 22. The page's has_more flag is copied into
     * every row.
     */
    override fun searchFamily(action: GSFamilyAction.SearchFamilyDataAction): Single<ArrayList<GSFamily>> {
        return  api.familySearch(action.keyword,action.start,action.count).compose(RxSchedulers.ioToMain())
            .map {
                val list = ArrayList<GSFamily>()
                // A null result list falls through the safe call and yields an empty list rather
                // than an error.
                it.list?.forEachIndexed { index, familySearchModel ->
                    list.add(
                        GSFamily.RecommendFamily(
                            familySearchModel.id,
                            familySearchModel.avatar,
                            familySearchModel.name,
                            familySearchModel.admin,
                            familySearchModel.total,
                            familySearchModel.max_member,
                            familySearchModel.level_v2,
                            it.has_more,
                            familySearchModel.desc,
                            FamilyRecommend.RECOMMEND,
                            action.start+index
                        )
                    )
                }
                list
            }
    }

    override fun loadFamily(action: GSFamilyAction.LoadFamilyHomeDataAction): Single<ArrayList<GSFamily>> {
        // This when is the return value, so it must be exhaustive; a new FamilyRecommend value
        // needs its own branch here.
        return when (action.recommend) {
            FamilyRecommend.RECOMMEND -> {//推荐公会
                // The recommended tab is the only paged one here; it uses the same
                // start-plus-index position scheme as searchFamily.
                api.familyList(action.start,action.count).compose(RxSchedulers.ioToMain())
                    .map {
                        val list = ArrayList<GSFamily>()
                        it.list?.forEachIndexed { index, familyModel ->
                            list.add(
                                GSFamily.RecommendFamily(
                                    familyModel.id,
                                    familyModel.avatar,
                                    familyModel.name,
                                    familyModel.admin,
                                    familyModel.total,
                                    familyModel.max_member,
                                    familyModel.level_v2,
                                    it.has_more,
                                    familyModel.desc,
                                    action.recommend,
                                    action.start+index
                                )
                            )
                        }
                        list

                    }
            }
            FamilyRecommend.WEEKLY_LIST -> {//周榜
                // The weekly ranking is requested with the "wk" key and is not paged, so every row
                // gets has_more false. The position comes from the server rank minus one: rank 1
                // becomes position 0.
                api.rankList("wk").compose(RxSchedulers.ioToMain())
                    .map {
                        val list = ArrayList<GSFamily>()
                        // list is read without a null check but orders may be null, in which case
                        // the ranking maps to an empty list.
                        it.list.orders?.forEachIndexed { index, order ->
                            list.add(
                                GSFamily.RecommendFamily(
                                    order.family_id,
                                    order.img,
                                    order.name,
                                    order.owner,
                                    order.total,
                                    order.limits,
                                    order.level,
                                    false,
                                    order.desc,
                                    action.recommend,
                                    order.rank - 1
                                )
                            )
                        }
                        list
                    }
            }
            FamilyRecommend.TOTAL_LIST -> {//总榜
                // Same mapping as the weekly branch, with the "sum" key for the overall ranking.
                api.rankList("sum").compose(RxSchedulers.ioToMain())
                    .map {
                        val list = ArrayList<GSFamily>()
                        it.list.orders?.forEachIndexed { index, order ->
                            list.add(
                                GSFamily.RecommendFamily(
                                    order.family_id,
                                    order.img,
                                    order.name,
                                    order.owner,
                                    order.total,
                                    order.limits,
                                    order.level,
                                    false,
                                    order.desc,
                                    action.recommend,
                                    order.rank - 1
                                )
                            )
                        }
                        list
                    }
            }

        }
    }

    override fun loadFamilyInfo(action: GSFamilyAction.LoadFamilyInfoDataAction): Single<ArrayList<GSFamily>> {
        // Dispatches on action.type from 0 to 4; each branch builds its own row layout, and the
        // order of rows in each list is what callers render.
        when (action.type) {
            0 -> {//家族基础信息
                // Type 0 yields a one-element list. The nested level info is built with empty name
                // and icon strings and an active rank of 0, and only the id, level, weekly rank
                // and activity figures come from the response.
                return api.familyZTInfo(action.familyId).compose(RxSchedulers.ioToMain())
                    .map {
                        val list = ArrayList<GSFamily>()
                        val iLevel =
                            GSFamily.FamilyLevelInfo(
                                it.id,
                                "",
                                it.level,
                                "",
                                it.week_active_rank,
                                0,
                                it.week_active,
                                it.max_active,
                                it.active
                            )
                        list.add(GSFamily.FamilyZtInfo(it.id, it.avatar, it.name, it.level, it.active, it.desc, iLevel, it.capital))
                        list
                    }
            }
            1 -> {//成员基础信息
                //自己的信息在第一位
                return api.familyMembers(action.familyId, action.start, action.count,action.filter).compose(RxSchedulers
                    .ioToMain()).map {
                    val list = ArrayList<GSFamily>()
                    // The current user's row is built from self_info and placed first. It is the
                    // only row that carries total and max_member, and it has hasMore false. It is
                    // added on every call, whatever action.start is.
                    list.add(GSFamily.Member(action.familyId, it.self_info.uid, it.self_info.portrait, it.self_info
                        .nick,
                        it.self_info.gender, it.self_info.active_status,
                        identity = LevelConverter.toLevel(
                            it.self_info.identity),
                        sign = "", week_active = it.self_info.week_active,
                        active = it.self_info.active, week_capital = it.self_info.week_capital,
                        capital = it.self_info.capital, header = action.header,total = it.total,max_member = it.max_member,
                        hasMore = false))

                    //去除自己的数据
                    it.members?.forEach { member ->
                        if (member.uid == userSDK.uid) return@forEach
                        // Reached only for members whose uid differs from the current user,
                        // because the return@forEach above skips that member, so the self row is
                        // not repeated. Each of these rows takes has_more from the page.
                        list.add(
                            GSFamily.Member(
                                action.familyId,
                                member.uid,
                                member.portrait,
                                member.nick,
                                member.gender,
                                member.active_status,
                                identity = LevelConverter.toLevel(
                                    member.identity
                                ),
                                sign = member.active_desc,
                                week_active = member.week_active,
                                active = member.active,
                                week_capital = member.week_capital,
                                capital = member.capital,
                                header = action.header,
                                hasMore = it.has_more
                            )
                        )
                    }
                    list
                }
            }
            2 -> {//申请审核列表
                // Type 2 lists join applications. An optional header row comes first, followed by
                // one row per applicant.
                return api.familyManagerList(action.start, action.count).compose(RxSchedulers.ioToMain())
                    .map {
                        val list = ArrayList<GSFamily>()
                        // The header is added only when showHeader is 1, so later pages can
                        // request applicant rows alone.
                        if (action.showHeader == 1) {
                            // With auditing on (is_audit 1), the header records whether any
                            // applications exist.
                            if (it.family_info.is_audit == 1) {
                                list.add(
                                    GSFamily.ApplicationReviewMember(
                                        action.familyId, it.apply_list.isNotEmpty(), it.family_info.is_audit
                                    )
                                )
                            } else {
                                // With auditing off, the header is marked isNotInfo and still
                                // carries the is_audit value.
                                list.add(
                                    GSFamily.ApplicationReviewMember(
                                        action.familyId, isNotInfo = true, is_audit = it.family_info.is_audit
                                    )
                                )
                            }
                        }
                        // Applicant rows are appended whether or not a header was added. Every
                        // applicant is given Level.CY, and create_time is formatted with
                        // TimeHelper.formatServerSeconds.
                        it.apply_list.forEach { member ->
                            list.add(
                                GSFamily.ApplicationMember(
                                    action.familyId, member.user_info.uid, member.user_info.portrait, member.user_info
                                        .nick,
                                    member.user_info.gender, Level.CY, member.user_info.sign, TimeHelper
                                        .formatServerSeconds(member.create_time), member.popularity,it.has_more
                                )
                            )
                        }
                        list
                    }
            }
            3 -> {//家族详情及成员
                // Type 3 builds the family detail page. When showHeader is 1, an info row and a
                // member-title row with the member total come first, then one row per member.
                return api.familyInfo(action.familyId, action.start, action.count).compose(RxSchedulers.ioToMain())
                    .map {
                        val list = ArrayList<GSFamily>()
                        if (action.showHeader == 1) {
                            // This header reads level_v2 and active_v2, whereas type 0 reads level
                            // and active; the level info here also includes level_name, svg_url
                            // and active_rank.
                            list.add(
                                GSFamily.FamilyInfoKT(
                                    it.id,
                                    it.avatar,
                                    it.name,
                                    it.total,
                                    it.max_member,
                                    it.level_v2,
                                    it.desc,
                                    it.is_applied,
                                    GSFamily.FamilyLevelInfo(
                                        it.id,
                                        it.level_name,
                                        it.level_v2,
                                        it.svg_url,
                                        it.week_active_rank,
                                        it.active_rank,
                                        it.week_active,
                                        it.max_active,
                                        it.active_v2
                                    )
                                )
                            )
                            list.add(GSFamily.FamilyMemberTitle("家族成员", it.total))
                        }
                        // A null members list adds no member rows, so the result may hold only the
                        // header rows or nothing at all.
                        it.members?.forEach { member ->
                            list.add(GSFamily.KTMember(action.familyId, member.uid, member.portrait, member.nick,
                                member.gender, LevelConverter.toLevel(member.identity), sign = member.sign,
                                hasMore = it.has_more))
                        }
                        list
                    }
            }

            4 -> {//家族任务
                // Type 4 builds the task page: first a top row that holds the jewel boxes, then
                // one row per quest group.
                return api.familyTask().compose(RxSchedulers.ioToMain()).map {
                    val jewelBox = ArrayList<GSFamily.JewelBox>()
                    it.jewel_box_content.forEach { box ->
                        // 0: 活跃度未达到, 1: 未领取, 2: 已领取
                        var status = 0
                        // A box becomes 1 or 2 only once today's activity reaches its task price.
                        // Otherwise it stays 0 whatever draw_status says. For example, activity 80
                        // against price 100 gives 0, and activity 120 with draw_status 0 gives 1.
                        if (it.family_task_content.today_activity >= box.task_price) {
                            status = if (box.draw_status == 0) {
                                1
                            } else {
                                2
                            }
                        }
                        jewelBox.add(
                            GSFamily.JewelBox(
                                box.box_id,
                                box.task_price,
                                status,
                                box.reward_activity,
                                box.reward_coin
                            )
                        )
                    }
                    val list = ArrayList<GSFamily>()
                    // The top row is always the first item in the list. Contribution is formatted
                    // by NumberFormatter with the "W" suffix, and the portrait comes from the
                    // current user's profile rather than from the response.
                    list.add(
                        GSFamily.FamilyTopTask(
                            id = it.task_quest_groups.activity_id,
                            familyId = action.familyId,
                            contribution  = NumberFormatter.formatCountWithSuffix(it.family_task_content.contribution,"W"),
                            allActivity = it.family_task_content.activity,
                            selfPortrait = userSDK.userModel.profile.portrait,
                            selfActivity = it.family_task_content.today_activity,
                            limitActivity = it.jewel_box_line.max_activity,
                            jewelBox = jewelBox
                        )
                    )
                    it.task_quest_groups.quest_groups.forEach { question ->
                        val rewards = ArrayList<GSFamily.FamilyReward>()
                        question.rewards.forEach { reward ->
                            rewards.add(
                                GSFamily.FamilyReward(reward.type, reward.img, reward.name, reward.num)
                            )
                        }
                        // The progress text is appended to the group name. With progress 3 and
                        // target 5 the title becomes name + "(3/5)", and a group with no quests
                        // gets "()".
                        val progressContent = StringBuilder()
                        progressContent.append("(")
                        // The loop breaks after its first pass, so only the first quest is read.
                        for (quests in question.quests) {//只取第一项
                            progressContent.append(quests.progress.toString() + "/" + quests.target)
                            break
                        }
                        progressContent.append(")")
                        list.add(
                            GSFamily.FamilyTask(
                                question.group_id,
                                question.name + progressContent.toString(),
                                question.desc, rewards,
                                question.skip,
                                question.status
                            )
                        )
                    }

                    // This side effect runs inside map, so subscribers of the socket subject
                    // receive draw_num only when this Single is subscribed and the response
                    // arrives.
                    gsFamilySocket.applicationIMCountSubject.onNext(it.task_quest_groups.draw_num)
                    list
                }
            }
            else -> return Single.just(action).map {
                // Any other type makes no request and emits an empty list wrapped from the action.
                ArrayList<GSFamily>()
            }
        }
    }

    override fun loadFamilySettingInfo(action: GSFamilyAction.LoadFamilySettingDataAction):
            Single<GSFamily.Setting> {
        // Uses the same endpoint as type 0 of loadFamilyInfo but keeps only id, avatar, name and
        // desc.
        return api.familyZTInfo(action.familyId).compose(RxSchedulers.ioToMain())
            .map {
                GSFamily.Setting(it.id, it.avatar, it.name, it.desc)
            }
    }

    override fun outFamily(action: GSFamilyAction.OutFamilyAction): Single<Boolean> {
        // The current user's uid is sent as the leaving member. The Single emits true once the
        // call succeeds, and errors pass through map unchanged.
        return api.familyOut(GSFamilyOut(userSDK.uid, action.familyId)).compose(RxSchedulers.ioToMainBase()).map { true }
    }

    override fun checkUserFamily(action: GSFamilyAction.CheckUserFamilyAction): Single<Boolean> {
        // Emits the server's exist flag for the given uid.
        return api.familyMemberInfo(action.uid).compose(RxSchedulers.ioToMainBase()).map { it.exist }
    }


    /**
     * Emits the new family id after writing it, with the returned identity, into the cached user
     * profile.
     */
    override fun createFamily(action: GSFamilyAction.CreateFamilyAction): Single<Long> {
        return api.createFamily(GSFamilyCreate(action.name, action.avatar, action.level, action.description, action.applyType))
            .compose(RxSchedulers.ioToMainBase())
            .map {

                // Reads the GSUserManager singleton rather than the injected userSDK. Both
                // userInfo and userModel are updated before saveUserModel persists userInfo. When
                // userInfo is null nothing is saved, but the id is still emitted.
                val userInfo = GSUserManager.getInstance().userInfo
                if (userInfo != null) {
                    userInfo!!.profile.family_id = it.family_id
                    userInfo!!.profile.identity = it.identity
                    GSUserManager.getInstance().userModel.profile.family_id = it.family_id
                    GSUserManager.getInstance().userModel.profile.identity = it.identity
                    GSUserManager.getInstance().saveUserModel(userInfo, null)
                }

                it.family_id
            }
    }

    override fun createFamilyCheck(action: GSFamilyAction.CreateFamilyCheckAction): Single<Boolean> {
        // Only asks the server to validate name, avatar and description; the Single emits true on
        // success.
        return api.createFamilyCheck(GSFamilyCreateCheck(action.name, action.avatar, action.desc))
            .compose(RxSchedulers.ioToMainBase())
            .map { true }
    }

    override fun removeMember(action: GSFamilyAction.RemoveMemberAction): Single<Boolean> {
        // Sends the target uid together with the current user's uid as the operator.
        return api.familyMemberRemove(GSFamilyRemove(action.familyId, action.uid, userSDK.uid))
            .compose(RxSchedulers.ioToMainBase())
            .map { true }
    }

    override fun saveFamilySetting(action: GSFamilyAction.SaveFamilySettingAction): Single<Boolean> {
        return api.familySetting(
            GSFamilySetting(
                userSDK.uid,
                action.familyId,
                action.targetUid,
                action.role,
                action.roleLevel,
                when (action.settingType) {//设置类型转换为接口取值
                    // Converts settingType to the request's value: 1 becomes 2, 2 becomes 1, and
                    // any other value becomes 0.
                    1 -> 2
                    2 -> 1
                    else -> 0
                }
            )
        )
            .compose(RxSchedulers.ioToMainBase())
            .map { true }
    }

    override fun applyFamily(action: GSFamilyAction.ApplyFamilyAction): Single<Boolean> {
        return api.familyApply(GSFamilyApply(action.familyId)).compose(RxSchedulers.ioToMainBase()).map {
            // The profile is updated the same way as in createFamily; the Single emits true
            // whether or not a family id came back.
            if (it.family_id>0){
                //如果大于0 说明当前已经有公会了。
                //保存信息
                val userInfo = GSUserManager.getInstance().userInfo
                if (userInfo != null) {
                    userInfo!!.profile.family_id = it.family_id
                    userInfo!!.profile.identity = it.identity
                    GSUserManager.getInstance().userModel.profile.family_id = it.family_id
                    GSUserManager.getInstance().userModel.profile.identity = it.identity
                    GSUserManager.getInstance().saveUserModel(userInfo, null)
                }

            }

            true }
    }

    override fun applyFamilyManager(action: GSFamilyAction.ApplyFamilyManagerAction): Single<FamilyApplyManager> {
        // No scheduler transformer is applied here. The result echoes audit and position back so
        // the caller can update the row it acted on, and carries the server's dm_error and
        // error_msg.
        return api.familyManager(GSFamilyManager(action.familyId, action.uid, action.audit))
            .map {
                FamilyApplyManager(true, it.dm_error, it.error_msg, action.audit,action.position)
            }
    }


    override fun familyFighting(action: GSFamilyAction.FamilyFightingAction): Single<FamilyError> {
        // The tap's id, count and price are copied into the request, and the server's error code
        // and message come back as a FamilyError.
        return api.fightingFamily(GSFamilyFighting(action.familyId, GSFamilyFightingTap(action.tap.tap_id,
            action.tap.num, action.tap.price)))
            .map {

                FamilyError(it.dm_error, it.error_msg)
            }
    }

    override fun familyDonate(action: GSFamilyAction.FamilyDonateAction): Single<FamilyError> {
        // Only the tap's price is sent as the donation amount.
        return api.donateFamily(GSFamilyDonate(action.familyId, action.tap.price))
            .map {
                FamilyError(it.dm_error, it.error_msg)
            }
    }

    override fun familyRemind(action: GSFamilyAction.FamilyRemindAction): Single<GSFamilyRemind> {
        return api.remindFamily(action.familyId)
            .compose(RxSchedulers.ioToMain())
            .map {

                // state, title and sub_title come from the response; the Level comes from the
                // current user's cached identity at mapping time.
                GSFamilyRemind(it.state, it.title, it.sub_title, LevelConverter.toLevel
                    (userSDK.userModel.profile.identity))
            }
    }

    override fun familyOwnerRemind(action: GSFamilyAction.FamilyOwnerRemindAction): Single<Boolean> {
        // Sends the family id and target uid; the Single emits true on success.
        return api.remindFamilyOwner(GSFamilyFamilyRemindOwnerRequest(action.familyId, action.uid))
            .compose(RxSchedulers.ioToMainBase())
            .map { true }
    }


    override fun familyUpgradeInfo(action: GSFamilyAction.FamilyUpgradeInfoAction): Single<GSFamilyUpgradeInfo> {
        return api.getFamilyUpgradeInfo(action.familyId)
            .compose(RxSchedulers.ioToMain())
            .map {
                // Only the name, active and capital fields of level_cnf are kept.
                GSFamilyUpgradeInfo(it.level_cnf.name, it.level_cnf.active, it.level_cnf.capital)
            }
    }

    override fun familyUpgrade(action: GSFamilyAction.FamilyUpgradeAction): Single<Boolean> {
        // Emits true once the upgrade request succeeds.
        return api.getFamilyUpgrade(GSFamilyUpgradeRequest(action.familyId)).compose(RxSchedulers.ioToMainBase())
            .map { true }
    }

    override fun familyJewel(action: GSFamilyAction.FamilyJewelAction): Single<GSFamilyJewel> {
        // action.tap is sent as the box id, and action.position is returned with the reward so the
        // caller can find the box row.
        return api.familyJewel(GSFamilyJewelRequest(box_id = action.tap))
            .compose(RxSchedulers.ioToMain())
            .map { GSFamilyJewel(it.reward_activity, it.reward_coin, action.position, it.random, it.scheme) }
    }

    override fun familyReceive(action: GSFamilyAction.FamilyReceiveAction): Single<GSFamilyReceive> {
        // action.tap is sent as the quest group id; the position is passed back with the returned
        // activity and capital amounts.
        return api.familyReceive(GSFamilyRewardRequest(group_id = action.tap))
            .compose(RxSchedulers.ioToMain())
            .map {
                GSFamilyReceive(it.family_active_num, it.family_capital_num, action.position)
            }
    }

    override fun setFamilyDisturb(action: GSFamilyAction.FamilySetDisturbAction): Single<BaseModel> {
        // The response model is passed through unchanged, so callers read its fields themselves.
        return api.setFamilyDisturb(GSFamilyDisturbRequest(action.familyId, action.disturb, action.uid,action.type))
            .compose(RxSchedulers.ioToMain())
            .map {
                      it
            }
    }

    override fun getfamilyDisturbState(action: GSFamilyAction.FamilyGetDisturbAction): Single<FamilyChatDisturb> {
        return api.getFamilyDisturbState(GSFamilySelectDisturbRequest(action.familyId, action.uid,action.type))
            .compose(RxSchedulers.ioToMain())
            .map {

                // The outer it is the response and the inner it is its settings list. A null
                // settings list yields false.
                FamilyChatDisturb(it.settings?.let {
                    //判断所有菜单内如果有包含关键字则表示需要屏蔽！
                    var isDistury = false
                    // Every entry is checked, and the flag becomes true if any entry equals
                    // "no_disturbing"; later entries cannot reset it.
                    it.forEach {
                         if (it=="no_disturbing"){
                             isDistury = true
                         }
                    }
                    isDistury
                } ?:false)

            }
    }

    override fun setLevelMember(action: GSFamilyAction.SetLevelAction): Single<FamilyLevel> {
        // The current user's level is read from the cached profile, so identity updates from
        // create, apply or an earlier transfer decide the branch taken here.
        val level = LevelConverter.toLevel(userSDK.userModel.profile.identity)
        // Only a current ZZ who asks for level ZZ takes the owner-transfer endpoint. Every other
        // case goes to familyMemberSet with the level's num and the current uid as operator. That
        // branch emits a FamilyLevel with only data and position set, leaving its first parameter
        // at its default.
        return if (level == Level.ZZ && action.level == level)
            api.familyOwnerMemberSet(GSFamilySetOwner(action.familyId, action.uid))
                .compose(RxSchedulers.ioToMain())
                .map {

                    //保存信息
                    val userInfo = GSUserManager.getInstance().userInfo
                    // The transfer response's family_id and identity replace the cached profile,
                    // so the next call here sees the new role.
                    if (userInfo != null) {
                        userInfo!!.profile.family_id = it.family_id
                        userInfo!!.profile.identity = it.identity
                        GSUserManager.getInstance().userModel.profile.family_id = it.family_id
                        GSUserManager.getInstance().userModel.profile.identity = it.identity
                        GSUserManager.getInstance().saveUserModel(userInfo, null)
                    }

                    // The first argument is set to true only on the transfer path.
                    FamilyLevel(true, action.level, action.position)
                }
        else
            api.familyMemberSet(GSFamilySet(action.uid, action.familyId, userSDK.uid, action.level.num))
                .compose(RxSchedulers.ioToMainBase())
                .map { FamilyLevel(data = action.level, position = action.position) }
    }
}
