package com.melvabex.gs.repository

import android.content.Context
import android.content.pm.ApplicationInfo
import com.liulishuo.filedownloader.FileDownloader
import com.quavatro.ingkee.network.http.HttpClientProvider
import com.melvabex.gs.repository.data.common.api.GSCommonRepository
import com.melvabex.gs.repository.data.common.api.SGRepositoryApi
import com.melvabex.gs.repository.data.family.api.FamilyService
import com.melvabex.gs.repository.data.family.api.GSFamilyRepository
import com.melvabex.gs.repository.data.game.source.GSGameRepository
import com.melvabex.gs.repository.data.game.source.GameApi
import com.melvabex.gs.repository.data.user.source.GSUserDataSource
import com.melvabex.gs.repository.data.user.source.GSUserRepository
import com.melvabex.gs.repository.gift.source.GSGiftRepository
import com.melvabex.gs.repository.gift.source.GiftDataSource
import com.melvabex.gs.repository.mvi.AppSchedulerProvider
import com.melvabex.gs.repository.mvi.SchedulerProvider
import com.melvabex.gs.repository.web.source.WebDataRepository
import com.melvabex.gs.repository.web.source.WebDataSource
import com.melvabex.gs.repository.source.api.GSFamilyApi
import com.melvabex.gs.repository.source.api.GSGiftApi
import com.melvabex.gs.repository.source.api.GSHallApi
import com.melvabex.gs.repository.source.api.GSMiscApi
import com.melvabex.gs.repository.source.api.GSRankApi
import com.melvabex.gs.repository.source.api.GSUserApi
import com.melvabex.gs.repository.source.api.interceptor.HostSelectionInterceptor
import com.melvabex.gs.repository.source.socket.FamilyApplyCountSocket
import com.melvabex.gs.repository.source.socket.IdentityChangeSocket
import com.melvabex.gscommoncomponent.user.GSUserManager
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.parameter.emptyParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * repository 模块的依赖定义
 */
val GSRepositoryModule: Module.() -> Unit = {
    /**
     * common 模块
     */
    //common 模块远程数据
    factory<SGRepositoryApi>(named("common_remote")) { sgRepositoryRemote() }
    //common 模块本地数据
    factory<SGRepositoryApi>(named("common_local")) { sgRepositoryLocal() }
    single<GSCommonRepository> { commonRepository(get(named("common_remote")), get(named("common_local"))) }
    /**
     * 游戏模块
     */
    //游戏 模块远程数据
    factory<GameApi>(named("game_remote")) { gameApiRemote() }
    //游戏 模块本地数据
    factory<GameApi>(named("game_local")) { gameApiLocal() }
    single<GSGameRepository> { gameRepository(get(named("game_remote")), get(named("game_local"))) }
    /**
     * 用户模块
     */
    //用户 模块本地数据
    factory<GSUserDataSource>(named("user_local")) { userDataSourceLocal() }
    //用户 模块远程数据
    factory<GSUserDataSource>(named("user_remote")) { userDataSourceRemote() }
    single<GSUserRepository> { userRepository(get(named("user_remote")), get(named("user_local"))) }
    /**
     * 家族模块
     */
    //家族 模块本地数据
    factory<FamilyService>(named("family_local")) { familyServiceLocal() }
    //家族远程数据
    factory<FamilyService>(named("family_remote")) { familyServiceRemote() }
    single<FamilyApplyCountSocket> { familyApplyCountSocket() }
    factory<IdentityChangeSocket> { identityChangeSocket() }
    single<GSFamilyRepository> { familyRepository(get(named("family_remote")), get(named("family_local"))) }
    /**
     * 礼物
     */
    //礼物 模块 本地数据
    factory<GiftDataSource>(named("gift_local")) { giftDataSourceLocal() }
    //礼物 模块远程数据
    factory<GiftDataSource>(named("gift_remote")) { giftDataSourceRemote() }
    single<GSGiftRepository> { giftRepository(get(named("gift_remote")), get(named("gift_local"))) }
    /**
     * web 模块
     */
    //web 模块 本地数据
    factory<WebDataSource>(named("web_local")) { webDataSourceLocal() }
    //web 模块远程数据
    factory<WebDataSource>(named("web_remote")) { webDataSourceRemote() }
    single<WebDataRepository> { webRepository(get(named("web_remote")), get(named("web_local"))) }

}

/*
 * The sources and repositories above are built by the *Definition objects of this package.
 */
private fun Scope.sgRepositoryRemote(): SGRepositoryApi = GSCommonRemoteDataSourceDefinition(this, emptyParametersHolder())
private fun Scope.sgRepositoryLocal(): SGRepositoryApi = GSCommonLocalDataSourceDefinition(this, emptyParametersHolder())
private fun commonRepository(remote: SGRepositoryApi, local: SGRepositoryApi) = GSCommonRepository(remote, local)
private fun Scope.gameApiRemote(): GameApi = GSGameRemoteDataSourceDefinition(this, emptyParametersHolder())
private fun Scope.gameApiLocal(): GameApi = GameLocalDataSourceDefinition(this, emptyParametersHolder())
private fun gameRepository(remote: GameApi, local: GameApi) = GSGameRepository(local, remote)
private fun Scope.userDataSourceLocal(): GSUserDataSource = UserLocalDataSourceDefinition(this, emptyParametersHolder())
private fun Scope.userDataSourceRemote(): GSUserDataSource = UserRemoteDataSourceDefinition(this, emptyParametersHolder())
private fun userRepository(remote: GSUserDataSource, local: GSUserDataSource) = GSUserRepository(GSUserManager.getInstance(), local, remote)
private fun Scope.familyServiceLocal(): FamilyService = FamilyLocalDataSourceDefinition(this, emptyParametersHolder())
private fun Scope.familyServiceRemote(): FamilyService = GSFamilyRemoteDataSourceDefinition(this, emptyParametersHolder())
private fun Scope.familyApplyCountSocket() = FamilyApplyCountSocketDefinition(this, emptyParametersHolder())
private fun Scope.identityChangeSocket() = IdentityChangeSocketDefinition(this, emptyParametersHolder())
private fun Scope.familyRepository(remote: FamilyService, local: FamilyService) = GSFamilyRepository(local, remote, get())
private fun Scope.giftDataSourceLocal(): GiftDataSource = LocalGiftDataSourceDefinition(this, emptyParametersHolder())
private fun Scope.giftDataSourceRemote(): GiftDataSource = GSGiftRemoteDataSourceDefinition(this, emptyParametersHolder())
private fun giftRepository(remote: GiftDataSource, local: GiftDataSource) = GSGiftRepository(local, remote)
private fun Scope.webDataSourceLocal(): WebDataSource = LocalWebDataSourceDefinition(this, emptyParametersHolder())
private fun Scope.webDataSourceRemote(): WebDataSource = RemoteWebDataSourceDefinition(this, emptyParametersHolder())
private fun webRepository(remote: WebDataSource, local: WebDataSource) = WebDataRepository(GSUserManager.getInstance(), local, remote)

val GSApiModule = module {
    single<SchedulerProvider> { AppSchedulerProvider() }

    // Koin builds a single lazily, so this setup runs once, the first time Retrofit is requested.
    single { buildRetrofit(androidContext()) }

    // Every API interface is built from the one shared Retrofit instance.
    single { get<Retrofit>().create(GSHallApi::class.java) }

    single { get<Retrofit>().create(GSUserApi::class.java) }

    single { get<Retrofit>().create(GSFamilyApi::class.java) }

    single { get<Retrofit>().create(GSMiscApi::class.java) }

    single { get<Retrofit>().create(GSGiftApi::class.java) }

    single { get<Retrofit>().create(GSRankApi::class.java) }
}

internal fun buildRetrofit(context: Context): Retrofit {
    // Hands the Android context to the file-downloader library
    FileDownloader.setup(context)
    val loggingInterceptor = HttpLoggingInterceptor()
    // BODY level logs headers and full request and response bodies, so only debuggable builds use it.
    loggingInterceptor.level = if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
        HttpLoggingInterceptor.Level.BODY
    } else {
        HttpLoggingInterceptor.Level.NONE
    }
    val hostSelectionInterceptor = HostSelectionInterceptor()
    // newBuilder shares the base client's pool and dispatcher without changing that client.
    // Interceptors run in the order added, so logging sees each request before
    // hostSelectionInterceptor.
    val client = HttpClientProvider.getOkHttpClient().newBuilder()
        .addInterceptor(loggingInterceptor)
        .addInterceptor(hostSelectionInterceptor)
        .build()
    return Retrofit.Builder()
        .baseUrl("https://api.service.example")
        .callFactory(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
}

val GSProcessorModule = module(moduleDeclaration = GSProcessorModuleDefinition)

/**
 * The data layer's modules, for startKoin: processors, repositories with their sources and
 * sockets, and the APIs.
 */
val GSRepositoryModules = listOf(
    GSProcessorModule,
    module(moduleDeclaration = GSRepositoryModule),
    GSApiModule
)
