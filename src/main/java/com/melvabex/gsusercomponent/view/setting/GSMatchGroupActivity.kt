/*
 * Lets the user pick one of two match groups, shown as two selectable views, and saves the choice
 * when the title bar's back icon is tapped. On start the screen emits a Load intent, and render
 * sets the selection from the loaded info's matchGroup. The back icon writes the chosen group into
 * the user manager's profile and publishes SaveInfo. When the state reports SaveInfo or a loading
 * error, the activity finishes.
 */
package com.melvabex.gsusercomponent.view.setting

import android.widget.ImageView

import com.melvabex.gs.repository.data.user.GameMatchMode
import com.melvabex.gs.repository.data.user.MatchModeMapper
import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gscommoncomponent.b.addClickScale
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.rx.clicks
import com.melvabex.gsusercomponent.GSUserIntent
import com.melvabex.gsusercomponent.R
import com.melvabex.gsusercomponent.view.GSUserViewState
import com.melvabex.gsusercomponent.view.edit.GSUserEditViewModel

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_game_match_mode_layout.*

class GSMatchGroupActivity : MviBaseActivity<GSUserEditViewModel, GSUserIntent, GSUserViewState>() {

    override fun layout(): Int = R.layout.activity_game_match_mode_layout

    // Only Load is emitted here; the save intent is pushed later through intentPublisher.
    override fun intents(): Observable<MviIntent>? = Observable.just(GSUserIntent.Load)

    override fun initView() {
        // Each click selects its own view and clears the other, so at most one stays selected.
        young.clicks().subscribe {
            young?.isSelected = true
            grown?.isSelected = false
        }

        grown.clicks().subscribe {
            young?.isSelected = false
            grown?.isSelected = true
        }

        young?.addClickScale()
        grown?.addClickScale()

        titlebar?.findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            // Nothing chosen: leave without saving
            if (young?.isSelected == false && grown?.isSelected == false) {
                finish()
                return@setOnClickListener
            }
            // If userInfo or its profile is null, match_group is not set, but SaveInfo is still
            // published with that info.
            val gsUserInfo = GSUserManager.getInstance().userInfo
            gsUserInfo?.profile?.match_group = getMatchGroup()
            intentPublisher.onNext(GSUserIntent.SaveInfo("修改成功", gsUserInfo))
        }
    }

    override fun bindData() {}

    override fun render(state: GSUserViewState) {
        when (state.effectState) {
            GSUserViewState.EffectState.SaveInfo -> {
                // Assigns the phone holder its own current value before closing.
                GSUserManager.getInstance().phone.setValue(GSUserManager.getInstance().phone.value)
                finish()
            }

            GSUserViewState.EffectState.NONE -> {
                // The NONE branch clears both views, leaving nothing selected.
                when (MatchModeMapper.toMatchMode(state.info?.matchGroup)) {
                    GameMatchMode.YOUNG -> {
                        young?.isSelected = true
                        grown?.isSelected = false
                    }
                    GameMatchMode.GROWN -> {
                        young?.isSelected = false
                        grown?.isSelected = true
                    }
                    GameMatchMode.NONE -> {
                        young?.isSelected = false
                        grown?.isSelected = false
                    }
                }
            }

            GSUserViewState.EffectState.ShowLoadingError -> {
                finish()
            }
            else -> {}
        }
    }

    // Young is checked first, so it wins if both are selected; with neither selected this gives
    // NONE.num.
    private fun getMatchGroup(): Int {
        return when {
            young?.isSelected == true -> GameMatchMode.YOUNG.num
            grown?.isSelected == true -> GameMatchMode.GROWN.num
            else -> GameMatchMode.NONE.num
        }
    }

}
