package com.melvabex.gs.repository.data.common

import com.melvabex.gs.repository.source.api.SGFamilyExpendConfig
import com.melvabex.gs.repository.source.api.SGFamilyPlusExpendConfig
import com.melvabex.gs.repository.source.api.SGHallPopWindowItemModel

/** Where the start screen goes after the session check. */
enum class SGCheckSessionJump { LOGIN, UserPerfect, HomePage }

/** The distribution channel's branch. */
enum class SGChannel { HW, DEFAULT }

/** The "/serve/status" config: onoff 1 means the service is open. */
data class SGGameStateConfig(val key: String, val onoff: Int, val info: String?, val real_name_switch: Int)

/** The "/finance/conf" config: pay_entry 1 shows the recharge entrance. */
data class SGRechargeEntranceConfig(val pay_entry: Int)

data class SGFamilyConfig(val key: String, val config: SGFamilyExpendConfig)

data class SGFamilyPlugConfig(val key: String, val config: SGFamilyPlusExpendConfig)

data class SGFamilyDonateConfig(val key: String, val config: SGFamilyPlusExpendConfig)

/** The "/family/elder/set" config: elder is the elder level that may be set. */
data class SGFamilySetLevelConfig(val elder: Int)

/** The "/hall/games/layout" config: the rows of the game hall. */
data class SGGameEnterConfig(val show_list: List<ShowItem>) {
    data class ShowItem(val show_type: Int, val show_data: List<ShowData>)
    data class ShowData(val game_id: Int, val name: String?, val icon: String?, val url: String?, val enabled: Boolean)
}

data class SGCheckHallPopWindowModel(val list: List<SGHallPopWindowItemModel>?)

data class SGTabModel(val tab: Int)

data class GSShareInfo(
        val title: String,
        val desc: String,
        val url: String,
        val image: String,
        val thumbnail: String,
        val shareType: Int,
        val openId: String,
        val thumbnailData: ByteArray? = null
)
