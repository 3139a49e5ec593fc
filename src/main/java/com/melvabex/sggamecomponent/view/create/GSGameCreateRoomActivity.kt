/*
 * Hosts the room-creation screen, reached by the "/game/create" route. initView reads the
 * game_type extra and adds the matching type fragment to contentFrame. The MVI hooks do nothing
 * here.
 */
package com.melvabex.sggamecomponent.view.create

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.sggamecomponent.GSGameIntent
import com.melvabex.sggamecomponent.R
import com.melvabex.sggamecomponent.utils.view.addFragment
import io.reactivex.Observable
import kotlin.jvm.JvmField

/**
 * Describe：创房页面
 */
@Route(path = "/game/create")
class GSGameCreateRoomActivity : MviBaseActivity<GSGameCreateRoomViewModel, GSGameIntent, GSGameCreateViewState>() {

    @JvmField
    @Autowired(name = "game_type")
    var type: Int = 1

    override fun layout(): Int = R.layout.game_activity_create

    override fun intents(): Observable<MviIntent>? {
        return null
    }

    override fun render(state: GSGameCreateViewState) {
    }

    override fun initView() {
        // Must run before the when below reads type, or it would still hold the default.
        ARouter.getInstance().inject(this)
        // Skips adding when contentFrame already holds a fragment, such as one restored after
        // recreation, so no duplicate is stacked.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            when (type) {
                // Any value outside 1 to 4, such as 0, falls to else and gets the type-1 fragment.
                1 -> addFragment(supportFragmentManager,  GSGameCreateType1Fragment.newInstance(), R.id.contentFrame)
                2 -> addFragment(supportFragmentManager,  GSGameCreateType2Fragment.create(), R.id.contentFrame)
                3 -> addFragment(supportFragmentManager,  GSGameCreateType3Fragment.create(), R.id.contentFrame)
                4 -> addFragment(supportFragmentManager,  GSGameCreateType4Fragment.newInstance(), R.id.contentFrame)
                else -> addFragment(supportFragmentManager,  GSGameCreateType1Fragment.newInstance(), R.id.contentFrame)
            }
        }
    }

    override fun bindData() {
    }

}
