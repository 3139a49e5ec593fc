/*
 * A dialog lets the user pick one of two match groups, then saves that choice to their profile
 * before a game starts. The selected state of the `young`, `grown` and `start_game` views is the
 * only record of the choice, and `getMatchGroup` reads it back. On the start click, a network
 * check and a selection check run first; the group is then written into the user info and sent as
 * an `UpdateUserInfo` intent. When `render` receives `UPDATE_SUCCESS`, it updates the cached
 * profile, runs the caller's action, emits the follow-up intents and dismisses the dialog.
 */
package com.melvabex.sggamecomponent.utils.view.dialogfragment.sggame.preference

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.FragmentManager
import com.quavatro.ingkee.base.ui.image.DensityUtil
import com.quavatro.ingkee.base.utils.AppContextHolder
import com.melvabex.gs.repository.data.user.GameMatchMode
import com.melvabex.gs.repository.data.user.MatchModeMapper
import com.melvabex.gs.repository.mvi.MviBaseDialogFragment
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.network.NetworkStateManager
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.b.addClickScale
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.sggamecomponent.GSGameIntent
import com.melvabex.sggamecomponent.R
import io.reactivex.Observable
import kotlinx.android.synthetic.main.dialog_fragment_game_preference_layout.*
import org.koin.android.ext.android.inject

/**
 * `startGameAction` runs only from `render` after a successful update; it defaults to an empty
 * lambda.
 */
class SGGamePreferenceDialogFragment (
    private var startGameAction :   () -> Unit = {}
) : MviBaseDialogFragment<SGGamePreferenceViewModel, GSGameIntent, SGGamePreferenceViewState>() {

    private var mView: View? = null

    // Gate for the start click: returns false and shows a toast when neither option is selected,
    // so the `filter` in `initView` drops that click.
    private fun checkSelect(): Boolean{
        if (young?.isSelected == true
            || grown?.isSelected == true){
            return true
        } else{
            ToastUtil.show("请先选择游戏分组")
            return false
        }
    }

    private val jumpService: RouteService by inject()

    // `young` is checked first, so it would win if both were selected; with neither selected the
    // result is `NONE`'s num, though `checkSelect` normally prevents that case from reaching here.
    private fun getMatchGroup(): Int{
        return if (young?.isSelected == true) {
            GameMatchMode.YOUNG.num
        } else if (grown?.isSelected == true) {
            GameMatchMode.GROWN.num
        } else{
            GameMatchMode.NONE.num
        }
    }

    // Restores the choice from the stored profile's `match_group`, and `start_game` is marked
    // selected only when a group exists; a mapper result outside the three modes leaves the views
    // as they are.
    private fun bindData2(){
        when(MatchModeMapper.toMatchMode(GSUserManager.getInstance()?.userModel?.profile?.match_group)){
            GameMatchMode.NONE ->{
                young?.isSelected = false
                grown?.isSelected = false
                start_game?.isSelected = false
            }
            GameMatchMode.YOUNG ->{
                young?.isSelected = true
                grown?.isSelected = false
                start_game?.isSelected = true
            }
            GameMatchMode.GROWN ->{
                young?.isSelected = false
                grown?.isSelected = true
                start_game?.isSelected = true
            }else ->{

            }
        }
    }

    override fun initView() {
        bindData2()

        // Each option click deselects the other, which keeps the two mutually exclusive, and it
        // also marks `start_game` selected.
        RxViewBindings.clicks(young).subscribe {
            young?.isSelected = true
            grown?.isSelected = false
            start_game?.isSelected = true

        }
        RxViewBindings.clicks(grown).subscribe {
            young?.isSelected = false
            grown?.isSelected = true
            start_game?.isSelected = true
        }

        young?.addClickScale()
        grown?.addClickScale()

        // The user info is captured once here; each later start click mutates this same object.
        val userInfo = GSUserManager.getInstance().userInfo
        next_tip.setOnClickListener {
            next_tip.isSelected = !next_tip.isSelected
        }
        // The network filter runs first, so with a poor connection only the network toast appears
        // and the selection is never checked.
        RxViewBindings.clicks(start_game)
                .filter { neWorkTip() }
                .filter { checkSelect() }
                .subscribe {
                    // `match_group` is set before the intent is sent, so the update carries the
                    // new group; if `userInfo` is null, nothing is sent and the dialog stays open.
                    userInfo?.let {

                        it.profile?.let {
                            profile ->
                            profile.match_group = getMatchGroup()
                        }

                    }
                    userInfo?.let { intentPublisher.onNext(GSGameIntent.UpdateUserInfo(it)) }
                }
    }

    /**
     * Shows a toast and returns false when the network state is 1 (poor connection).
     */
    fun neWorkTip(): Boolean {
        val networkState = NetworkStateManager.mNetworkStateLiveData
        if (networkState != null) {
            val state = networkState.value
            if (state != null && state == 1) {
                ToastUtil.show("您的网络状况不佳，请检查网络后重试")
                return false
            }
        }
        return true
    }

    override fun layout(): Int {
        return R.layout.dialog_fragment_game_preference_layout
    }

    override fun onResume() {
        super.onResume()
        if (dialog?.window != null) {
            val window = dialog?.window
            val params = window?.attributes
            // Width is the screen width minus 61dp: for example, a 1080px screen at density 3
            // gives 1080 − 183 = 897px.
            params?.width = DensityUtil.getScreenWidth(AppContextHolder.getContext()) - DensityUtil.dpToPx(AppContextHolder.getContext(), 61f)
            params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog?.window?.setAttributes(params)
        }
        dialog?.window?.setGravity(Gravity.CENTER)
        // Replaces the window's default background with a fully transparent drawable.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // `requestFeature` must be called before the dialog's content is set, which is why it runs
        // here right after creation.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    companion object {
        fun show(manager: FragmentManager, action: () -> Unit){
            // Each call builds a new instance bound to the given action.
            SGGamePreferenceDialogFragment(action).showAllowingStateLoss(manager, "SGGamePreferenceDialogFragment")
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }


    override fun bindData() {
    }

    fun showAllowingStateLoss(manager: FragmentManager, tag: String) {
        // `commitAllowingStateLoss` does not throw if the host state is already saved, but the add
        // can be lost on restore.
        manager.beginTransaction().apply {
            add(this@SGGamePreferenceDialogFragment, "SGGamePreferenceDialogFragment").commitAllowingStateLoss()
        }
    }
    override fun intents(): Observable<MviIntent>?{
        return null
    }

    // Only `UPDATE_SUCCESS` is handled. The cached profile gets the new group so a later
    // `bindData2` shows it; `NextTip` is emitted before `Finish`, and only when the `next_tip`
    // toggle is selected.
    override fun render(state: SGGamePreferenceViewState) {
        when (state.effectState) {
            SGGamePreferenceViewState.EffectState.UPDATE_SUCCESS -> {
                GSUserManager.getInstance()?.userModel?.profile?.match_group = getMatchGroup()
                startGameAction()
                if (next_tip?.isSelected == true){
                    intentPublisher.onNext(GSGameIntent.NextTip)
                }
                intentPublisher.onNext(GSGameIntent.Finish)
                this.dismiss()
            }
            else -> {
            }
        }
    }
}
