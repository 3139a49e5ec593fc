package com.melvabex.gscommoncomponent.service

/**
 * App-wide configuration: the addresses of the H5 pages that the app opens in its web page.
 */
object SGConfig {
    /** The pages' host; where the gs.backend setting names a server (as for the service-info host), its /h5/ pages. */
    private val HOST = System.getProperty("gs.backend")?.let { "$it/h5" } ?: "https://h5.app.example"

    /**
     * H5 page addresses. The companion carries every page (SGConfig.H5.xxx); DEFAULT is the same
     * set as an instance, for callers that run a block on it.
     */
    open class H5 {
        val baseUrl = "$HOST/user/home"
        val charmUrl = "$HOST/user/charm"

        /**
         * 给页面地址带上用户id
         */
        fun buildUrl(url: String, uid: Long) = "$url?uid=$uid"

        companion object : H5() {
            val DEFAULT = H5()

            val userAgreementUrl = "$HOST/agreement/user"
            val privacyPolicyUrl = "$HOST/agreement/privacy"
            val familyRankUrl = "$HOST/family/rank"
            val familyMenuUrl = "$HOST/family/menu"
            val familyInfoUrl = "$HOST/family/info"
            val weeklyUrl = "$HOST/family/weekly"
            val weeklyInfoUrl = "$HOST/family/weekly_info"
            val blindBoxUrl = "$HOST/family/blind_box"

            fun feedbackUrl() = "$HOST/setting/feedback"
            fun privacyUrl() = privacyPolicyUrl
            fun aboutUsUrl() = "$HOST/setting/about"
            fun getRankUrl() = "$HOST/game/rank"
            fun getKefuUrl() = "$HOST/setting/kefu"
            fun getCMCCProbationPool() = "$HOST/cmcc/probation"
            fun werewolfTutorialUrl() = "$HOST/tutorial/werewolf"
            fun undercoverTutorialUrl() = "$HOST/tutorial/undercover"
            fun detectiveTutorialUrl() = "$HOST/tutorial/detective"
            fun spaceWerewolfTutorialUrl() = "$HOST/tutorial/space_werewolf"
        }
    }
}
