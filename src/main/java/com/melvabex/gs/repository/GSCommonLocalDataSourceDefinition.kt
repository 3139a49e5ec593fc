/*
 * Builds the common local data source for Koin from the user manager, three private
 * SharedPreferences files and a new Gson.
 */
package com.melvabex.gs.repository

import android.content.Context
import com.google.gson.Gson
import com.melvabex.gs.repository.data.common.local.GSCommonLocalDataSource
import com.melvabex.gscommoncomponent.user.GSUserManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

/**
 * All three stores share one type, so argument order alone matches each file name to its
 * parameter; "sg_res_storage" and "sg_web_h5_storage" are opened by name elsewhere too, so they
 * hold shared data.
 */
val GSCommonLocalDataSourceDefinition: Definition<GSCommonLocalDataSource> = {
    GSCommonLocalDataSource(
            GSUserManager.getInstance(),
            androidContext().getSharedPreferences("sg_res_storage", Context.MODE_PRIVATE),
            androidContext().getSharedPreferences("shared_common_pop_window", Context.MODE_PRIVATE),
            androidContext().getSharedPreferences("sg_web_h5_storage", Context.MODE_PRIVATE),
            Gson()
    )
}
