/*
 * Lets the user type a room id and sends them into that room if it exists. Two input paths push
 * `SearchRoom2` intents into `intentPublisher`: a debounced text-change stream and the keyboard's
 * editor action. The view model turns each intent into view states, and `render()` handles them.
 * On a found room `render()` hands the ids to the game service's `search`; otherwise it shows the
 * result's tip. `isGoRoomID` links `render()` back to both input paths, so the next search for the
 * room just entered is skipped once.
 */
package com.melvabex.sggamecomponent.view.search

import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.network.NetworkStateManager
import com.melvabex.gsbasecomponent.ui.ActivityJumper
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.service.SGGameService
import com.melvabex.gscommoncomponent.user.rx.clicks
import com.melvabex.gscommoncomponent.user.rx.editorActions
import com.melvabex.gscommoncomponent.user.rx.textChanges
import com.melvabex.sggamecomponent.GSGameIntent
import com.melvabex.sggamecomponent.R

import io.reactivex.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.game_activity_search.*

@Route(path = "/game/search_room")
class GSGameSearchRoomActivity:MviBaseActivity<GSGameSearchRoomViewModel,GSGameIntent,GSGameSearchViewState>() {

    // Id of the room just entered; a search for the same id right afterwards is skipped once.
    private var isGoRoomID: Long = 0
    // Holds only the debounced search subscription, which `onDestroy` disposes; the other
    // `initView` subscriptions are not stored here.
    private var searchDisposable: io.reactivex.rxjava3.disposables.Disposable? = null

    // Resolved through ARouter on first use, which happens only when `render` gets an existing
    // room.
    private  val gameService: SGGameService by lazy {
        ARouter.getInstance().navigation(SGGameService::class.java)
    }

    override fun layout(): Int {
        return R.layout.game_activity_search
    }


    // Leaving the screen drops focus and hides the keyboard; `onResume` shows it again on the same
    // field.
    override fun onPause() {
        super.onPause()
        et_content.clearFocus()
        ActivityJumper.hideKeyboard(this)
    }

    override fun onResume() {
        super.onResume()
        ActivityJumper.showKeyboard(et_content)
    }

    override fun onDestroy() {
        searchDisposable?.dispose()
        super.onDestroy()
    }

    override fun initView() {

        // `skipInitialValue` ignores the field's starting text. The 700 ms debounce collapses a
        // burst of typing: typing "123456" and pausing emits only "123456".
        searchDisposable = et_content.textChanges()
            .skipInitialValue()
            .debounce(700,TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

                val it = it.toString()
                // Needs at least 6 characters. The room id is parsed from the field's current
                // text, not from the debounced value, so later edits win.
                if(it.isNotEmpty() && it.length >= 6 && et_content.text.isNotEmpty()){
                    // If the id was the room just entered, skip this one search and reset the
                    // flag, so a later search for it goes through.
                    if(isGoRoomID == et_content.text.toString().toLong()){
                        isGoRoomID = 0
                        return@subscribe
                    }

                    intentPublisher.onNext(
                        GSGameIntent.SearchRoom2(
                            roomId = et_content.text.toString().toLong()
                        )
                    )
                }
            }

        // The editor-action path shows a prompt toast on blank input. It ignores text longer than
        // 7 characters, so such ids are searched only by the debounced path.
        et_content.editorActions()
            .subscribe {
                if(et_content.text.isNullOrBlank()) {
                    ToastUtil.show("请输入房间号")
                    return@subscribe
                }

                if(et_content.text.length > 7){
                    return@subscribe
                }

                if(isGoRoomID == et_content.text.toString().toLong()){
                    isGoRoomID = 0
                    return@subscribe
                }

                intentPublisher.onNext(
                    GSGameIntent.SearchRoom2(
                        roomId = et_content.text.toString().toLong()
                    )
                )
            }


        // A separate, unfiltered stream, so the clear icon updates on every keystroke rather than
        // after the debounce.
        et_content.textChanges()
            .subscribe {
                if(it.isBlank()){
                    iv_cancel.visibility = View.GONE
                }else{
                    iv_cancel.visibility = View.VISIBLE
                }
            }

        tv_cancel.clicks().subscribe {
            finish()
        }


        // Clearing the text also fires both text streams; empty text fails the length check, so no
        // search is sent.
        iv_cancel.clicks().subscribe {
            et_content.setText("")
        }

    }

    override fun bindData() {
    }

    override fun intents(): Observable<MviIntent>? {
        return null
    }

    // Branch order matters: an error state is handled before the loading and focus flags, and the
    // room data is looked at only when none of them is set.
    override fun render(state: GSGameSearchViewState) {
        when {
            state.isError -> {
                // Emptying the field triggers no new search, because empty text fails the length
                // check in `initView`.
                et_content.setText("")
                // When the network state's value is 1, a fixed message is shown. Otherwise the
                // state's error message is shown and the keyboard reopens for another try.
                if(NetworkStateManager.mNetworkStateLiveData?.value == 1){
                    ToastUtil.show("网络开小差~")
                }else{
                    ToastUtil.show(state.errorMessage)
                    ActivityJumper.showKeyboard(et_content)
                }
            }
            state.isLoading -> {
                // nothing to show while the search is running
            }
            state.isFocusRequested -> {
                et_content.isFocusable = true
                et_content.isFocusableInTouchMode = true
                ActivityJumper.showKeyboard(et_content)
            }
            else -> {
                state.data?.let {
                    if(it.exist){
                        // Recorded before navigating, so the next search for this same id, from
                        // either input path, is skipped once.
                        isGoRoomID = it.roomID
                        gameService.search(this, it.uid,it.sid,it.roomID,it.gameType.toString(),it.gameModel.toString())
                    }else{
                        ToastUtil.show(it.tip)
                    }
                }
            }
        }
    }


}
