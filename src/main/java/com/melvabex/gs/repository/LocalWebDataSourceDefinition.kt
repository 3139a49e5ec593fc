/*
 * Builds the local web data source for Koin from the user manager, the private "sg_web_h5_storage"
 * preferences and a new Gson.
 */
package com.melvabex.gs.repository

import android.content.Context
import com.google.gson.Gson
import com.melvabex.gs.repository.web.source.local.LocalWebDataSource
import com.melvabex.gscommoncomponent.user.GSUserManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

/**
 * The common local data source opens the same file by name, so both read and write one store.
 */
val LocalWebDataSourceDefinition: Definition<LocalWebDataSource> = {
    LocalWebDataSource(
            GSUserManager.getInstance(),
            androidContext().getSharedPreferences("sg_web_h5_storage", Context.MODE_PRIVATE),
            Gson()
    )
}
