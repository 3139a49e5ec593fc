package com.melvabex.gsgamewolf

import android.net.Uri
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

object UrlQueryParser {

    @Throws(UnsupportedEncodingException::class)
    fun parseQuery(url: Uri): HashMap<String, String> {
        val queryMap = HashMap<String, String>()
        val queryStrArray = url.query.split("&").toTypedArray()
        for (queryStr: String in queryStrArray) {
            // A pair without "=" gives -1 here and substring then throws; a repeated key keeps its
            // last value.
            val factorSeparatorIndex = queryStr.indexOf("=")
            queryMap[URLDecoder.decode(queryStr.substring(0, factorSeparatorIndex), "UTF-8")] =
                URLDecoder.decode(queryStr.substring(factorSeparatorIndex + 1), "UTF-8")
        }
        return queryMap
    }
}
