/*
 * Resolves the URL a web page should load, using a locally stored H5 file in place of the remote
 * address when one exists. For loadType 1, getWebUrl reads a JSON record from SharedPreferences
 * and parses it with Gson into SGH5FileCheck. It then looks for the requested URL's path under
 * that record's filePath.
 */
package com.melvabex.gs.repository.web.source.local

import android.content.SharedPreferences
import android.net.Uri
import com.google.gson.Gson
import com.melvabex.gs.repository.middleware.action.GSWebAction
import com.melvabex.gs.repository.source.api.SGH5FileCheck
import com.melvabex.gs.repository.web.source.WebDataSource
import com.melvabex.gscommoncomponent.user.GSUserManager
import io.reactivex.Single
import java.io.File

class LocalWebDataSource(
    private val userSdk : GSUserManager,
    private val webStorage: SharedPreferences,
    private val gson : Gson
) : WebDataSource {

    override fun getWebUrl(action: GSWebAction.GetWebUrlAction): Single<String> {

        // The lookup runs inside map, so the preferences read and the parsing happen on
        // subscription, and a Gson parse failure is emitted as onError.
        return Single.just(action)
            .map {
                // Any loadType other than 1 returns the action's url untouched.
                if (action.loadType != 1) {
                    action.url
                } else {
                    // Prefer the locally stored H5 file when it exists, otherwise fall back to the remote url
                    val jsonStr = webStorage.getString("key_sg_h5_file_check","")!!
                    // A missing key yields the empty default, so without a stored record the
                    // remote url is used.
                    if (jsonStr.isBlank())
                        action.url
                    else {
                        val sgH5FileCheck = gson.fromJson(jsonStr,SGH5FileCheck::class.java)
                        val url = Uri.parse(action.url)
                        // File(parent, child) joins the stored directory with the URL path. For
                        // example, filePath /data/h5 and a url whose path is /game/index.html give
                        // /data/h5/game/index.html.
                        val file = File(sgH5FileCheck.filePath,url.path)
                        if (!file.exists()) {
                            action.url
                        } else {
                            "file://${file.absolutePath}"
                        }
                    }
                }
            }
    }

    override fun getLeaderBoard(action: GSWebAction.GetLeaderBoardAction): Single<String> {
        TODO("Not yet implemented")
    }
}
