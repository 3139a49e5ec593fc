package com.melvabex.gs.repository

import com.melvabex.gs.repository.data.common.api.GSCommonRepository
import com.melvabex.gs.repository.data.common.api.SGRepositoryApi
import com.melvabex.gs.repository.data.family.api.FamilyService
import com.melvabex.gs.repository.data.family.api.GSFamilyRepository
import com.melvabex.gs.repository.data.game.source.GameApi
import com.melvabex.gs.repository.data.game.source.GameRepository
import com.melvabex.gs.repository.data.user.source.GSUserDataSource
import com.melvabex.gs.repository.data.user.source.GSUserRepository
import com.melvabex.gs.repository.gift.source.GSGiftRepository
import com.melvabex.gs.repository.gift.source.GiftDataSource
import com.melvabex.gs.repository.web.source.WebDataRepository
import com.melvabex.gs.repository.web.source.WebDataSource
import com.melvabex.gs.repository.source.socket.FamilyApplyCountSocket
import com.melvabex.gs.repository.source.socket.IdentityChangeSocket
import org.koin.core.module.Module
import org.koin.core.qualifier.named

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
    single<GameRepository> { gameRepository(get(named("game_remote")), get(named("game_local"))) }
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
