package com.melvabex.gsgamewolf

import android.net.Uri
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

object UrlQueryParser {

    @Throws(UnsupportedEncodingException::class)
    fun parseQuery(url: Uri): HashMap<String, String> {
        val queryMap = HashMap<String, String>()
        val queryStrArray = (url.query ?: return queryMap).split("&").toTypedArray()
        for (queryStr: String in queryStrArray) {
            // A pair without "=" maps its whole text to an empty value; a repeated key keeps its
            // last value.
            val factorSeparatorIndex = queryStr.indexOf("=")
            val keyEnd = if (factorSeparatorIndex < 0) queryStr.length else factorSeparatorIndex
            queryMap[URLDecoder.decode(queryStr.substring(0, keyEnd), "UTF-8")] =
                URLDecoder.decode(queryStr.substring(minOf(keyEnd + 1, queryStr.length)), "UTF-8")
        }
        return queryMap
    }
}
