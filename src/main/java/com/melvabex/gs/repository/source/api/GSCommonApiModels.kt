package com.melvabex.gs.repository.source.api

import com.galtavel.commandmanager.data.InOutConfig

/** DYNCONFIG_CFG_GET request: the config keys wanted. */
data class CheckServiceRequest(val keys: List<String>)

/** DYNCONFIG_CFG_GET answer: one entry per known key. */
data class CheckServiceCloseModel(val configs: List<ConfigItem>) {
    data class ConfigItem(val key: String, val onoff: Int, val data: Map<String, Any>)
}

/** The data of "/serve/status". */
data class ConfigData(val info: String?, val real_name_switch: Int)

/** The data of "/family/create": the price of founding a family. */
data class SGFamilyExpendConfig(val price: Int)

/** The data of "/family/plus" and "/family/donate". */
data class SGFamilyPlusExpendConfig(val expend: SGFamilyPlusExpend)

data class SGFamilyPlusExpend(val official: String, val taps: List<SGFamilyPlusTapsExpendConfig>)

data class SGFamilyPlusTapsExpendConfig(val tap_id: Int, val num: Int, val price: Int)

/** The data of "/resource/h5": where the H5 zip is and its digest. */
data class SGH5DownloadExpend(val url: String, val md5: String)

/** What is known of the unpacked H5 zip. */
data class SGH5FileCheck(val zipPath: String, val zipMD5: String, val filePath: String, val filePathSize: Long)

data class SGHallPopWindowModel(val pop_list: List<SGHallPopWindowItemModel>?)

data class SGHallPopWindowItemModel(val type: Int, val on_off: Boolean, val url: String?)

data class SGFollowRelationItemModel(val uid: Long, val relation: String?)

data class YouthModeModel(val state: Int)

data class YouthPassWordRequest(val password: String)

data class GSShareData(
        val title: String?,
        val desc: String?,
        val url: String?,
        val image: String?,
        val thumbnail: String?,
        val share_type: Int,
        val open_id: String?
)

/** SG_GIFTWALL_RESOURCES_BY_VERSION answer: the resources of one version. */
data class GSResListModel(val version: String, val resources: List<GSResModel>)

/** One gift resource; it is also the input of its download command, which fastjson reads back through its properties. */
class GSResModel : InOutConfig() {
    var id: String = ""
    var name: String? = null
    var res_url: String? = null
    var res_md5: String? = null
    var compress: Int = 0
    var preload: Int = 0
    var path: String? = null
}
