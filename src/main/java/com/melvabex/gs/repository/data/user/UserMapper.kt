/*
 * Builds GSUser.Info records for the user repository by merging the account's GSUserInfo with a
 * second source: GSUserNormal for the basic user, or an optional GSUserCenterInfo for the fuller
 * center and home-page views. Every builder reads phone binding from the GSUserManager singleton
 * at call time, so results reflect the session state when they run. Absent nested fields fall back
 * to zero, empty strings, "0" for birthday, or null for optional parts. buildUserDetail also wraps
 * the Info in a GSUser.HomePageInfo with self, friend and block flags.
 */
package com.melvabex.gs.repository.data.user

import com.melvabex.gs.repository.source.api.GSUserNormal
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSUserCenterInfo
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo

object UserMapper {

    /**
     * Nick and portrait come from userNormal rather than the profile. Gold, popularity, ranks,
     * records, game, family and both levels are fixed defaults, since no center data is given.
     */
    fun buildUser(userInfo: GSUserInfo, userNormal: GSUserNormal): GSUser.Info {
        // Phone state is read from the signed-in SDK session, not from userInfo.
        val phoneBind = GSUserManager.getInstance().isPhoneBind
        // Arguments are positional, so their order must match the GSUser.Info constructor; the
        // trailing comments label the slots passed as constants.
        return GSUser.Info(
                userInfo.uid,
                userInfo.sid,
                userNormal.nick,
                userInfo.profile?.birthday ?: "0",
                // bound phone number, as GSUserManager reads it from the bind info
                if (phoneBind) GSUserManager.getInstance().phone.value ?: "" else "",
                phoneBind,
                userNormal.portrait,
                userInfo.audit?.portrait == 1,
                userInfo.profile?.big_portrait ?: "",
                0F,                              // gold
                userInfo.profile?.gender ?: 0,
                0,                               // popularity
                null,                            // top rank portraits
                userInfo.profile?.sign ?: "",
                arrayListOf<GSUser.Record>(),    // recent records
                null,                            // game
                null,                            // family
                userInfo.profile?.match_group ?: 0,
                null,                            // charm level
                null                             // user level
        )
    }

    /**
     * Fills the same Info as buildUser, but takes nick and portrait from the profile and the
     * business fields from centerInfo. When centerInfo is null, gold and popularity are 0, ranks
     * and levels are null, and records are empty.
     */
    fun buildUserFromCenter(userInfo: GSUserInfo, centerInfo: GSUserCenterInfo?): GSUser.Info {
        val phoneBind = GSUserManager.getInstance().isPhoneBind
        return GSUser.Info(
                userInfo.uid,
                userInfo.sid,
                userInfo.profile?.nick ?: "",
                userInfo.profile?.birthday ?: "0",
                // bound phone number, as GSUserManager reads it from the bind info
                if (phoneBind) GSUserManager.getInstance().phone.value ?: "" else "",
                phoneBind,
                userInfo.profile?.portrait ?: "",
                userInfo.audit?.portrait == 1,
                userInfo.profile?.big_portrait ?: "",
                centerInfo?.gsBusinessInfo?.financial?.gold ?: 0F,
                userInfo.profile?.gender ?: 0,
                centerInfo?.gsBusinessInfo?.social?.popularity ?: 0,
                centerInfo?.gsBusinessInfo?.social?.top_rank_list?.map { it.portrait },
                userInfo.profile?.sign ?: "",
                ArrayList<GSUser.Record>().apply {
                    // Records stay empty when centerInfo or its gameRecord is null. Each entry
                    // maps a null name, URL or win percent to an empty string, while the counts
                    // are copied as they are.
                    val gameRecords = centerInfo?.gameRecord
                    gameRecords?.forEach {
                        add(GSUser.Record(it.game_name
                                ?: "", it.game_url ?: "", it.total_num, it.win_num, it.win_percent
                                ?: ""))
                    }
                },
                null,                            // game
                null,                            // family
                userInfo.profile?.match_group ?: 0,
                centerInfo?.charmLevel?.let {
                    // Built only when charmLevel is present, otherwise the slot is null; a missing
                    // url, level or exp becomes an empty string or 0.
                    GSUser.CharmLevel(
                            it.url ?: "",
                            it.level ?: 0,
                            it.exp ?: 0
                    )
                },
                centerInfo?.userLevel?.let {
                    // Same pattern as CharmLevel, with hint defaulting to an empty string.
                    GSUser.UserLevel(
                            it.url ?: "",
                            it.level ?: 0,
                            it.exp ?: 0,
                            it.hint ?: ""
                    )
                }
        )
    }


    /**
     * Both sources may be null, which gives an Info of defaults with uid 0. The sid is taken from
     * the caller rather than from userInfo.
     */
    fun buildUserDetail(myUid: Long, sid: String, userInfo: GSUserInfo?, centerInfo: GSUserCenterInfo?): GSUser.HomePageInfo {
        // The uid comes from profile, not userInfo.uid, so a missing profile yields 0 and isMe
        // holds only if myUid is also 0. For example, myUid 42 and profile uid 42 give isMe true.
        val uid = userInfo?.profile?.uid ?: 0L
        val isMe = uid == myUid
        val phoneBind = GSUserManager.getInstance().isPhoneBind
        // Unlike the other builders, Game and Family are always created, filled with zero or
        // empty defaults when centerInfo lacks them.
        val info = GSUser.Info(
                uid,
                sid,
                userInfo?.profile?.nick ?: "",
                userInfo?.profile?.birthday ?: "0",
                // bound phone number, as GSUserManager reads it from the bind info
                if (phoneBind) GSUserManager.getInstance().phone.value ?: "" else "",
                phoneBind,
                userInfo?.profile?.portrait ?: "",
                // the audit state only counts for the own profile
                isMe && userInfo?.audit?.portrait == 1,
                userInfo?.profile?.big_portrait ?: "",
                centerInfo?.gsBusinessInfo?.financial?.gold ?: 0F,
                userInfo?.profile?.gender ?: 0,
                centerInfo?.gsBusinessInfo?.social?.popularity ?: 0,
                centerInfo?.gsBusinessInfo?.social?.top_rank_list?.map { it.portrait },
                (userInfo?.profile?.sign ?: "").let {
                    // isBlank also treats whitespace-only signatures as empty, so "  " shows the
                    // fixed placeholder text too.
                    if (it.isBlank()) {
                        "这家伙太懒，什么都没说~"
                    } else {
                        it
                    }
                },
                ArrayList<GSUser.Record>().apply {
                    // Same record conversion as in buildUserFromCenter, and empty when centerInfo
                    // has no game records.
                    val gameRecords = centerInfo?.gameRecord
                    gameRecords?.forEach {
                        add(GSUser.Record(it.game_name
                                ?: "", it.game_url ?: "", it.total_num, it.win_num, it.win_percent
                                ?: ""))
                    }
                },
                GSUser.Game(
                        state = centerInfo?.gsBusinessInfo?.game?.game_status_type ?: 0,
                        roomID = centerInfo?.gsBusinessInfo?.game?.room_id ?: 0L,
                        url = centerInfo?.gsBusinessInfo?.game?.game_url ?: "",
                        title = centerInfo?.gsBusinessInfo?.game?.game_status ?: ""
                ),
                GSUser.Family(
                        fid = centerInfo?.familyInfo?.family_id ?: 0L,
                        name = centerInfo?.familyInfo?.name ?: "",
                        url = centerInfo?.familyInfo?.avatar ?: "",
                        level = centerInfo?.familyInfo?.level_v2 ?: 0,
                        admin = centerInfo?.familyInfo?.admin ?: "",
                        identity = centerInfo?.userInfo?.profile?.identity ?: 0,
                        exist = centerInfo?.familyInfo?.exist ?: false
                ),
                userInfo?.profile?.match_group ?: 0,
                centerInfo?.charmLevel?.let {
                    GSUser.CharmLevel(
                            it.url ?: "",
                            it.level ?: 0,
                            it.exp ?: 0
                    )
                },
                centerInfo?.userLevel?.let {
                    GSUser.UserLevel(
                            it.url ?: "",
                            it.level ?: 0,
                            it.exp ?: 0,
                            it.hint ?: ""
                    )
                }
        )
        // Only an exact black value of 1 counts as blocked; 0, any other number or a null
        // centerInfo leaves isBlock false.
        val isBlock = centerInfo?.black == 1
        val isBuddy = centerInfo?.is_friend ?: false
        // The flags are passed positionally, so their order here decides which HomePageInfo slot
        // each one fills.
        return GSUser.HomePageInfo(info, isBuddy, isBlock, isMe)
    }

}
