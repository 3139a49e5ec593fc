/*
 * Assembles a GSCommonRemoteDataSource for Koin from several sources: the IM service locator, the
 * user manager singleton, IdentityChangeSocket and GSMiscApi taken from the scope, and a new Gson.
 * It also uses two folders under the app's internal files directory, three private
 * SharedPreferences files and the app's AssetManager. The folders are created before the data
 * source is constructed.
 */
package com.melvabex.gs.repository

import android.content.Context
import com.google.gson.Gson
import com.obronix.common.newimcomponent.ImServiceLocator
import com.melvabex.gs.repository.data.common.remote.GSCommonRemoteDataSource
import com.melvabex.gs.repository.source.api.GSMiscApi
import com.melvabex.gs.repository.source.socket.IdentityChangeSocket
import com.melvabex.gscommoncomponent.user.GSUserManager
import java.io.File
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GSCommonRemoteDataSourceDefinition: (Scope, DefinitionParameters) -> GSCommonRemoteDataSource{

    override fun invoke(p1: Scope, p2: DefinitionParameters): GSCommonRemoteDataSource {

        val resDir = File(p1.androidContext().filesDir, "gs_res_manager")
        val webZipDir = File(p1.androidContext().filesDir, "gs_web_zip")
        val imService = ImServiceLocator.getImService()
        // Taken from Koin, so the lifetime registered for IdentityChangeSocket decides whether
        // this data source shares an instance.
        val identityChangeSocket = p1.get<IdentityChangeSocket>()
        val userSDK = GSUserManager.getInstance()
        val miscApi = p1.get<GSMiscApi>()
        val gson = Gson()

        // mkdir creates only the last path element, which is enough here because filesDir already
        // exists.
        if(!resDir.exists()) {
            resDir.mkdir()
        }

        if (!webZipDir.exists()) {
            webZipDir.mkdir()
        }

        val h5 = p1.androidContext().getSharedPreferences("sg_web_h5_storage", Context.MODE_PRIVATE)
        val res = p1.androidContext().getSharedPreferences("sg_res_storage", Context.MODE_PRIVATE)
        val pop = p1.androidContext().getSharedPreferences("shared_common_pop_window", Context.MODE_PRIVATE)
        val assets = p1.androidContext().assets

        // Arguments are positional, and h5, res and pop share one type, so swapping them would
        // compile but mix up the stored data.
        return GSCommonRemoteDataSource(
            imService,
            identityChangeSocket,
            userSDK,
            miscApi,
            gson,
            resDir,
            webZipDir,
            h5,
            res,
            pop,
            assets
        )
    }
}
