/*
 * Builds an IdentityChangeSocket for Koin from the shared LongConnectManager, a new Gson and the
 * SchedulerProvider resolved from the scope. Unlike the family count socket, it is given no
 * SharedPreferences.
 */
package com.melvabex.gs.repository

import com.google.gson.Gson
import com.melvabex.gs.repository.mvi.SchedulerProvider
import com.melvabex.gs.repository.source.socket.IdentityChangeSocket
import com.melvabex.gscommoncomponent.connection.LongConnectManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object IdentityChangeSocketDefinition: (Scope, DefinitionParameters) -> IdentityChangeSocket  {
    override fun invoke(p1: Scope, p2: DefinitionParameters): IdentityChangeSocket {
        val connectionManager = LongConnectManager.getInstance()
        val gson = Gson()
        val schedulerProvider = p1.get<SchedulerProvider>()

        return IdentityChangeSocket(
            connectionManager,
            gson,
            schedulerProvider
        )
    }
}
