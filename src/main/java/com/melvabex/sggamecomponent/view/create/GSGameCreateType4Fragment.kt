/*
 * A room-creation screen that offers two game choices as mutually exclusive image toggles and
 * starts the chosen game through SGGameService when the create button is pressed. The current
 * user's uid and sid are captured once when the fragment is constructed. The service is looked up
 * lazily through ARouter on first use. The screen bypasses the MVI flow: it emits no intents and
 * renders nothing from state.
 */
package com.melvabex.sggamecomponent.view.create

import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.quavatro.ingkee.base.utils.AppContextHolder as GlobalContext
import com.melvabex.gs.repository.mvi.MviBaseFragment
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gscommoncomponent.service.SGGameService
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.sggamecomponent.GSGameIntent
import com.melvabex.sggamecomponent.R
import io.reactivex.Observable
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.game_create_type_4.*

class GSGameCreateType4Fragment : MviBaseFragment<GSGameCreateRoomViewModel, GSGameIntent, GSGameCreateViewState>() {

    // Read once at construction time. If the manager or its user is null, the click handler later
    // falls back to uid -1L and an empty sid.
    val userModle: GSUserInfo? = GSUserManager.getInstance()?.userModel

    // The service is resolved by its interface type on first access, which happens on the first
    // create click.
    private val gameService by lazy {
        ARouter.getInstance().navigation(SGGameService::class.java)
    }

    companion object {
        fun newInstance(): GSGameCreateType4Fragment = GSGameCreateType4Fragment()
    }

    override fun layout(): Int = R.layout.game_create_type_4

    override fun initView() {
        include_title.findViewById<TextView>(R.id.include_tv_title).text = "创建房间"
        // The back icon finishes the hosting activity. When the fragment is detached, activity is
        // null and the click does nothing.
        RxViewBindings.clicks(include_title.findViewById(R.id.include_iv_back)).subscribe {
            activity?.finish()
        }
    }

    override fun bindData() {
        // Preselecting among_us, and having each click set one toggle while clearing the other,
        // keeps exactly one option selected. One branch of the create handler therefore always
        // runs.
        iv_among_us.isSelected = true
        RxViewBindings.clicks(iv_among_us).subscribe {
            iv_among_us.isSelected = true
            iv_tai_kong.isSelected = false
        }
        RxViewBindings.clicks(iv_tai_kong).subscribe {
            iv_among_us.isSelected = false
            iv_tai_kong.isSelected = true
        }
        // Only this subscription passes an error handler, and every error sent to it is discarded.
        RxViewBindings.clicks(tv_create).subscribe({
            if (iv_among_us.isSelected) {
                // When the fragment is detached, context is null and the application context is
                // used instead.
                gameService.createAmongUsRoom(context ?: GlobalContext.getAppContext(), userModle?.uid ?: -1L, userModle?.sid ?: "")
            } else if (iv_tai_kong.isSelected) {
                gameService.joinTeamRoomWolf(context ?: GlobalContext.getAppContext(), userModle?.uid ?: -1L, userModle?.sid ?: "")
            }
        }, ThrowableIgnorer)
    }

    // Returning null means this fragment supplies no intent stream to the view model.
    override fun intents(): Observable<MviIntent>? {
        return null
    }

    override fun render(state: GSGameCreateViewState) {

    }

    private object ThrowableIgnorer : Consumer<Throwable> {
        override fun accept(t: Throwable) {}
    }
}
