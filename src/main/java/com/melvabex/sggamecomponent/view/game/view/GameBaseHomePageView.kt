/*
 * A base LinearLayout for a game home page that stores game-mode and record data from callers and
 * passes each to an overridable refresh hook, which is empty here and filled in by subclasses.
 * Each time the window gains focus, it asks the game repository on the io scheduler whether match
 * tips should show, and stores the answer on the main thread. Subscriptions are cleared on detach.
 * Helper checks gate actions on an account flag, the profile's match_group and the network state,
 * and show a toast when a check fails.
 */
package com.melvabex.sggamecomponent.view.game.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.melvabex.gs.repository.data.game.source.GSGameRepository
import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gsbasecomponent.network.NetworkStateManager
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSProfile
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import com.melvabex.sggamecomponent.view.game.GameInfoProvider as IGameMode
import com.melvabex.sggamecomponent.view.game.GameConfigProvider as IRecord
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.java.KoinJavaComponent

open class GameBaseHomePageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, var type: Int) : LinearLayout(context, attrs, defStyleAttr) {


    /**
     * Holds the match-tips subscriptions so onDetachedFromWindow can cancel them; clear rather
     * than dispose keeps it usable if the view is attached again.
     */
    private val disposables = CompositeDisposable()

    private val gameRepository: GSGameRepository by KoinJavaComponent.inject(GSGameRepository::class.java)

    var iGameMode: IGameMode? = null

    var iRecord: IRecord? = null

    /**
     * Starts true and is overwritten only by a successful repository answer; an error keeps the
     * last value.
     */
    var isShowGameMatchTips = true

    open fun refreshGameMode(iGameMode: IGameMode?) {
    }

    open fun refreshRecord(iRecord: IRecord?) {
    }

    /**
     * Stores the value before the hook runs, so the hook and later callers see the same data.
     */
    fun setGameModeData(gameMode: IGameMode) {
        this.iGameMode = gameMode
        refreshGameMode(gameMode)
    }


    fun setRecordData(record: IRecord) {
        this.iRecord = record
        refreshRecord(record)
    }


    private fun refeshGameMatchTips() {
        gameRepository.getGameMatchGroupDialogData(GSGameAction.GetGameEveryDayDataAction())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    // Delivered on the main thread because of observeOn, so the field is written
                    // on the UI thread.
                    override fun onSuccess(t: Boolean) {
                        isShowGameMatchTips = t
                    }

                    override fun onError(e: Throwable) {
                    }

                })

    }
    fun iCheck(state: Boolean): Boolean {
        return if(state) {
            true
        }else {
            ToastUtil.show("您的账号由于涉嫌违规，被暂时封禁")
            false
        }
    }

    fun checkShowGamePre(): Boolean {
        val userSDK = GSUserManager.getInstance()
        val userInfo = userSDK?.userModel
        val userProfile = userInfo?.profile
        // True when match_group is 0 or the tips flag is set; if the manager, user model or
        // profile is null, the comparison is null == 0, which is false, so the flag alone decides.
        return userProfile?.match_group == 0 || isShowGameMatchTips

    }

    fun neWorkTip(): Boolean {
        // A null LiveData or null value counts as usable; only a state equal to 1 shows the toast
        // and returns false.
        NetworkStateManager.mNetworkStateLiveData?.value?.run {
            if (this == 1) {
                ToastUtil.show("您的网络状况不佳，请检查网络后重试")
                return false
            }
        }
        return true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
    }
    /**
     * Each focus gain starts a new request, so several can be pending at once; every one is added
     * to disposables.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            refeshGameMatchTips()
        }
    }
}
