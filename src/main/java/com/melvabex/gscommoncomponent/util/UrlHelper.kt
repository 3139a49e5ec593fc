/*
 * String helpers that append a family_id query parameter and check whether a Uri uses http or
 * https.
 */
package com.melvabex.gscommoncomponent.util

import android.net.Uri

object UrlHelper {

    /**
     * 添加族id
     */
    fun appendFamilyId(url: String, familyId: Long): String {
        // Any "?" anywhere in the string selects "&".
        return if (url.contains("?")) {
            "$url&family_id=$familyId"
        } else {
            "$url?family_id=$familyId"
        }
    }

    fun isHttpScheme(uri: Uri?): Boolean {
        val scheme = uri?.scheme
        // The comparison ignores case, and a null uri or scheme gives false.
        return ("http".equals(scheme, true)) ||
                ("https".equals(scheme, true))


    }
}
