/*
 * Defines Koin definition functions, each of which takes the scope and parameters and returns an
 * object. The scheduler and Retrofit factories build a new instance on each call. Every API
 * factory asks the scope for a Retrofit and creates its interface from it, so a Retrofit
 * definition must be resolvable before any API is.
 */
package com.melvabex.gs.repository

import com.melvabex.gs.repository.mvi.AppSchedulerProvider
import com.melvabex.gs.repository.mvi.SchedulerProvider
import com.melvabex.gs.repository.source.api.GSFamilyApi
import com.melvabex.gs.repository.source.api.GSGiftApi
import com.melvabex.gs.repository.source.api.GSHallApi
import com.melvabex.gs.repository.source.api.GSMiscApi
import com.melvabex.gs.repository.source.api.GSRankApi
import com.melvabex.gs.repository.source.api.GSUserApi
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

/*
 * The definitions GSApiModuleDeclaration registers: the same objects GSApiModule builds.
 */
internal object SchedulerProviderFactory : (Scope, DefinitionParameters) -> SchedulerProvider {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SchedulerProvider = AppSchedulerProvider()
}

internal object RetrofitFactory : (Scope, DefinitionParameters) -> Retrofit {
    /**
     * buildRetrofit receives the Android context that the Koin application was started with.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Retrofit = buildRetrofit(scope.androidContext())
}

/** Builds an API interface from the shared Retrofit. */
internal open class ApiFactory<T>(private val api: Class<T>) : (Scope, DefinitionParameters) -> T {
    /**
     * Each call creates a new implementation of api from the Retrofit in the scope; whether that
     * object is reused depends on how the definition is registered.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): T = scope.get<Retrofit>().create(api)
}

/**
 * Each object binds ApiFactory to one API interface class.
 */
internal object HallApiFactory : ApiFactory<GSHallApi>(GSHallApi::class.java)
internal object UserApiFactory : ApiFactory<GSUserApi>(GSUserApi::class.java)
internal object FamilyApiFactory : ApiFactory<GSFamilyApi>(GSFamilyApi::class.java)
internal object MiscApiFactory : ApiFactory<GSMiscApi>(GSMiscApi::class.java)
internal object GiftApiFactory : ApiFactory<GSGiftApi>(GSGiftApi::class.java)
internal object RankApiFactory : ApiFactory<GSRankApi>(GSRankApi::class.java)
