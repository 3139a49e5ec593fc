/*
 * Registers a scheduler provider, a Retrofit instance and six API interfaces as Koin singletons on
 * whichever module it is invoked with. Because it is a Function1<Module, Unit>, the object has the
 * same type as a Module.() -> Unit block and can be passed wherever such a declaration block is
 * expected.
 */
package com.melvabex.gs.repository

import com.melvabex.gs.repository.mvi.SchedulerProvider
import com.melvabex.gs.repository.source.api.GSFamilyApi
import com.melvabex.gs.repository.source.api.GSGiftApi
import com.melvabex.gs.repository.source.api.GSHallApi
import com.melvabex.gs.repository.source.api.GSMiscApi
import com.melvabex.gs.repository.source.api.GSRankApi
import com.melvabex.gs.repository.source.api.GSUserApi
import org.koin.core.module.Module
import retrofit2.Retrofit

internal object GSApiModuleDeclaration : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        // override = false stops a second definition of the same type from silently replacing this
        // one, and createdAtStart = false delays building each instance until something first
        // requests its type.
        module.single<SchedulerProvider>(override = false, createdAtStart = false, definition = SchedulerProviderFactory)
        module.single<Retrofit>(override = false, createdAtStart = false, definition = RetrofitFactory)

        module.single<GSHallApi>(override = false, createdAtStart = false, definition = HallApiFactory)
        module.single<GSUserApi>(override = false, createdAtStart = false, definition = UserApiFactory)
        module.single<GSFamilyApi>(override = false, createdAtStart = false, definition = FamilyApiFactory)
        module.single<GSMiscApi>(override = false, createdAtStart = false, definition = MiscApiFactory)
        module.single<GSGiftApi>(override = false, createdAtStart = false, definition = GiftApiFactory)
        module.single<GSRankApi>(override = false, createdAtStart = false, definition = RankApiFactory)
    }
}
