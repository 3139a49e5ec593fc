/*
 * Builds a FamilyApplyCountSocket for Koin. It combines the shared long-connection manager, a
 * private SharedPreferences file, a new Gson, and the SchedulerProvider taken from the same scope,
 * then passes them to the constructor in that order.
 */
package com.melvabex.gs.repository

import android.content.Context
import com.google.gson.Gson
import com.melvabex.gs.repository.mvi.SchedulerProvider
import com.melvabex.gs.repository.source.socket.FamilyApplyCountSocket
import com.melvabex.gscommoncomponent.connection.LongConnectManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FamilyApplyCountSocketDefinition : (Scope, DefinitionParameters) -> FamilyApplyCountSocket {
    override fun invoke(p1: Scope, p2: DefinitionParameters): FamilyApplyCountSocket {

        val connectionManager = LongConnectManager.getInstance()
        // The file name is fixed, so each socket built here works on the same stored preferences.
        val sp = p1.androidContext().getSharedPreferences(
            "shared_family_red_count",
            Context.MODE_PRIVATE
        )
        val gson = Gson()
        // A SchedulerProvider binding must be registered, or this lookup throws when the socket is
        // created.
        val schedulerProvider = p1.get<SchedulerProvider>()

        return FamilyApplyCountSocket(
            connectionManager,
            sp,
            gson,
            schedulerProvider
        )

    }
}
