/*
 * Runs a room-creation screen where the user types a room name, flips a two-state switch and taps
 * create. The tap first runs a pre-create check through the game service. That check's callback
 * publishes a create intent carrying the name, the switch value, the fixed type 2 and the
 * position. Rendering follows the view model's effect state: it shows a blocking loading dialog,
 * dismisses it with an error toast, or on success maps the position to a count and passes the
 * returned room's fields to the game service. The switch and position fields are shared by the
 * click handlers, the intent and the render step.
 */
package com.melvabex.sggamecomponent.view.create

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.melvabex.gs.repository.mvi.MviBaseFragment
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.ui.ActivityJumper
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.b.addClickScale
import com.melvabex.gscommoncomponent.service.SGGameService
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.service.VoidCallback
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.gscommoncomponent.util.DialogDismisser
import com.melvabex.sggamecomponent.GSGameIntent
import com.melvabex.sggamecomponent.R
import com.melvabex.sggamecomponent.utils.view.ChineseLengthFilter
import com.melvabex.sggamecomponent.view.create.GSGameCreateViewState.EffectState

import io.reactivex.Observable
import io.reactivex.rxjava3.functions.Consumer

import org.koin.java.KoinJavaComponent

class GSGameCreateType2Fragment : MviBaseFragment<GSGameCreateRoomViewModel, GSGameIntent, GSGameCreateViewState>() {

    companion object {
        fun create(): GSGameCreateType2Fragment {
            return GSGameCreateType2Fragment()
        }
    }

    override fun layout(): Int {
        return R.layout.game_create_type_2
    }

    /**
     * Looked up through ARouter on first use, so the lookup waits until a check or a room creation
     * first needs it.
     */
    private val gameService: SGGameService by lazy {
        ARouter.getInstance().navigation(SGGameService::class.java)
    }

    private val jumpService: RouteService by KoinJavaComponent.inject(RouteService::class.java)

    /**
     * Built lazily because the context exists only once the fragment is attached; the first
     * ShowLoading render creates it.
     */
    private val dialog by lazy { LoadingDialog(context) }

    /**
     * Feeds both the create intent and the mapping in render, where 1, 2 and 3 become 4, 6 and 8
     * and anything else becomes 0; with the starting value 2 the game service receives 6.
     */
    private var position = 2

    var switch = 0//0:关闭 1:开启

    override fun bindData() {
        requireView().findViewById<ImageView>(R.id.iv_game_2_6).addClickScale()
        // The click only swaps the image to its selected drawable and changes no value that is
        // sent with the create intent.
        RxViewBindings.clicks(requireView().findViewById<ImageView>(R.id.iv_game_2_6)).subscribe {
            requireView().findViewById<ImageView>(R.id.iv_game_2_6).setImageResource(R.drawable.game_icon_create_2_6_sed)
        }

        // Flips between 0 and 1 and swaps the icon to match, so the image shows the value that a
        // later create intent will carry.
        requireView().findViewById<ImageView>(R.id.iv_game_switch).setOnClickListener {
            if (switch == 1) {
                switch = 0
                requireView().findViewById<ImageView>(R.id.iv_game_switch).setImageResource(R.drawable.game_icon_create_2_switch_off)
            } else {
                switch = 1
                requireView().findViewById<ImageView>(R.id.iv_game_switch).setImageResource(R.drawable.game_icon_create_2_switch_on)
            }
        }

        // Replaces any filters set in the layout with a single ChineseLengthFilter capped at 14,
        // given the message to show when the name is too long.
        requireView().findViewById<EditText>(R.id.et_room_name).filters =
            arrayOf(ChineseLengthFilter(14, "房间名称过长"))
        RxViewBindings.clicks(requireView().findViewById<TextView>(R.id.tv_create)).subscribe(CreateRoomConsumer())
        // Tapping the item container hides the soft keyboard while the fragment is attached to an
        // activity.
        RxViewBindings.clicks(requireView().findViewById<ConstraintLayout>(R.id.cons_item)).subscribe {
            activity?.run {
                ActivityJumper.hideKeyboard(this)
            }
        }
    }

    inner class CreateRoomConsumer : Consumer<Unit> {
        override fun accept(unit: Unit) {
            val text = requireView().findViewById<EditText>(R.id.et_room_name).text
            // An empty name stops here with a toast, so the pre-create check and the intent are
            // never reached.
            if (text.isEmpty()) {
                ToastUtil.show("房间名不能为空")
                return
            }
            // When the fragment is detached, activity is null and the tap does nothing.
            activity?.run {
                gameService.checkBeforeCreate(this, CreateRoomCallback(this))
            }
        }

        inner class CreateRoomCallback(private val activity: FragmentActivity) : VoidCallback {
            override fun onCallback() {
                // Reads the name again from the activity when the check completes, so edits made
                // while the check ran are included.
                intentPublisher.onNext(GSGameIntent.CreateGameRoomIntent(activity.findViewById<EditText>(R.id.et_room_name).text.toString(), switch, 2, position))
            }
        }
    }


    override fun initView() {
        requireView().findViewById<ConstraintLayout>(R.id.include_title).findViewById<TextView>(R.id.include_tv_title).text = "创建房间"
        RxViewBindings.clicks(requireView().findViewById<ConstraintLayout>(R.id.include_title).findViewById<View>(R.id.include_iv_back)).subscribe {
            activity?.run {
                finish()
            }
        }
        //重置光标位置
        requireView().findViewById<EditText>(R.id.et_room_name).setSelection(requireView().findViewById<EditText>(R.id.et_room_name).text.toString().length)
        // Focus is requested after the caret is moved to the end of any prefilled text, so typing
        // continues from there.
        requireView().findViewById<EditText>(R.id.et_room_name).requestFocus()
    }

    override fun intents(): Observable<MviIntent>? {
        // Emits the registration intent once, as soon as the view model subscribes to this
        // fragment's intents.
        return Observable.just(GSGameIntent.RegisterCreateGameIntent)
    }

    override fun render(state: GSGameCreateViewState) {
        when (state.effectState) {
            EffectState.ShowLoading -> {
                // The dialog cannot be cancelled, so it stays up until an error or success state
                // dismisses it.
                dialog.setCancelable(false)
                dialog.setMessage("正在创建...")
                dialog.show()
            }

            EffectState.ShowLoadingError -> {
                DialogDismisser.dismissDialog(activity, dialog)
                ToastUtil.show(state.result.errorMessage)
            }

            EffectState.CreateGameRoom -> {
                DialogDismisser.dismissDialog(activity, dialog)
                val p = when (position) {
                    1 -> 4
                    2 -> 6
                    3 -> 8
                    else -> 0
                }
                context?.run {
                    val result = state.result.gameRoom
                    // A success state without a room object still dismisses the dialog but starts
                    // no room.
                    if (result != null) {
                        gameService.create2TypeRoom(
                            this,
                            result.roomID,
                            result.uid,
                            result.sid,
                            result.roomName,
                            result.gameType,
                            result.gameModel,
                            p
                        )
                    }
                }

            }
        }

    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the fragment pauses, so it does not stay open over whatever
        // comes next.
        activity?.run {
            ActivityJumper.hideKeyboard(this)
        }
    }

}
