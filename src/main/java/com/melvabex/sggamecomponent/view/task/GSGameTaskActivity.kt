/*
 * Shows the task list for one activity id and turns the user's taps into intents for the view
 * model. The adapter's callbacks and onResume push intents into intentPublisher, and render reacts
 * to each new view state by its effect: it fills the list, shows an error row, closes the screen,
 * plays a sound and opens a reward dialog, or runs a scheme. ARouter must inject activityId in
 * initView before the lazy adapter is first read, because the adapter takes activityId as an
 * argument.
 */
package com.melvabex.sggamecomponent.view.task

import android.net.Uri
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gscommoncomponent.soundplayer.SoundEffectPlayer
import com.melvabex.gscommoncomponent.scheme.SGSchemeManage
import com.melvabex.gscommoncomponent.user.rx.clicks
import com.melvabex.gsbasecomponent.presenter.data.PresenterData
import com.melvabex.sggamecomponent.GSGameIntent
import com.melvabex.sggamecomponent.R
import com.melvabex.sggamecomponent.utils.view.dialogfragment.TaskRewardDialogFragment
import com.melvabex.sggamecomponent.view.adapter.GSTaskAdapter
import com.melvabex.sggamecomponent.view.task.model.GSGameTaskError
import io.reactivex.Observable
import kotlinx.android.synthetic.main.game_activity_task.*

@Route(path = "/game/task")
class GSGameTaskActivity : MviBaseActivity<GSGameTaskViewModel, GSGameIntent, GSGameTaskViewState>
() {
    private val adapter by lazy {
        GSTaskAdapter({ intentPublisher.onNext(GSGameIntent.TaskSchemeIntent(it)) }, { groupId, position ->
            intentPublisher
                .onNext(GSGameIntent.TaskRewardIntent(activityId, groupId, position))
        }, {
            intentPublisher.onNext(GSGameIntent.GetGameEveryDayDataIntent(activityId))
        }, activityId)
    }
    // This is 0 until ARouter.inject fills it from the "activity_id" route parameter.
    @Autowired(name = "activity_id")
    @JvmField
    var activityId: Int = 0;
    //声音帮助类
    private val gsSoundPlayer = SoundEffectPlayer()

    private fun releaseSoundPool() {
        gsSoundPlayer.stop()
    }

    companion object {
        const val REQUEST_CODE_PRIMARY = 101
        const val REQUEST_CODE_SECONDARY = 102
    }

    override fun layout(): Int {
        return R.layout.game_activity_task

    }

    override fun initView() {
        ARouter.getInstance().inject(this)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        icon_back.clicks().subscribe {
            finish()
        }
    }

    override fun bindData() {
    }

    override fun intents(): Observable<MviIntent>? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseSoundPool()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first start, so the list is requested again
        // each time the screen returns to the foreground.
        intentPublisher.onNext(GSGameIntent.GetGameEveryDayDataIntent(activityId))
    }

    override fun render(state: GSGameTaskViewState) {
        // The title is written for every state, not only for DataList, so it shows whatever
        // TaskData the current state carries.
        tv_title.text = state.data.title
        when (state.effectState) {
            GSGameTaskViewState.EffectState.DataList -> {
                adapter.setItems(state.data.taskList)
            }
            GSGameTaskViewState.EffectState.DataError -> {
                val list = ArrayList<PresenterData>()
                // On error the whole list is replaced by a single GSGameTaskError row.
                list.add(GSGameTaskError())
                adapter.setItems(list)
            }
            GSGameTaskViewState.EffectState.Finish -> {
                finish()
            }
            GSGameTaskViewState.EffectState.ReciveReward -> {
                gsSoundPlayer.play(this, R.raw.bingo2)
                // If the state has no position or coin count, the code uses 0 for each.
                adapter.markRewarded(state.data.position?:0)
                TaskRewardDialogFragment.newInstance(state.data.coinNum ?: 0).show(supportFragmentManager, "TaskRewardDialogFragment")
            }
            GSGameTaskViewState.EffectState.Scheme -> {
                SGSchemeManage.execute(this, Uri.parse(state.data.scheme))
            }
            else -> {
            }
        }
    }
}
