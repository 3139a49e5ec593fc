/*
 * Shows one family's task list in a pull-to-refresh RecyclerView and drives it through MVI
 * intents. The family id is read from the arguments in onAttach, and every request sent to the
 * view model carries it. On start, intents() sends the first-page, close, clear and remind
 * requests, and a pull-to-refresh or a member, level or info change sends the first-page and
 * remind requests again. render() switches on the state's effect: it updates the list, shows
 * toasts and dialogs, opens schemes, or fills the tip banner, whose button text and click action
 * depend on the remind state and the viewer's level.
 */
package com.melvabex.gs.family.view.manage.tab

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.R
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.family.view.adapter.SGFamilyDataAdapter
import com.melvabex.gs.family.view.dialog.GSFamilyTaskDialogFragment
import com.melvabex.gs.family.view.dialog.GSFamilyUpgradeTipDialog
import com.melvabex.gs.family.view.manage.GSFamilyManagerActivity
import com.melvabex.gs.repository.data.family.GSFamily
import com.melvabex.gs.repository.data.family.GSFamilyRemind
import com.melvabex.gs.repository.data.family.Level
import com.melvabex.gs.repository.data.game.Task
import com.melvabex.gs.repository.mvi.MviBaseFragment
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.soundplayer.SoundEffectPlayer
import com.melvabex.gscommoncomponent.scheme.SGSchemeManage
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.rx.clicks
import com.melvabex.gscommoncomponent.util.DialogDismisser
import io.reactivex.Observable
import io.reactivex.rxjava3.functions.Consumer
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.family_fragment_task.*

class GSFamilyTaskFragment : MviBaseFragment<GSFamilyTaskViewModel, GSFamilyIntent, GSFamilyViewState>() {
    // Builds the adapter around intentPublisher, so rows can send intents without calling back
    // into the fragment, and sets up the refresh layout for pull-to-refresh only, with load-more
    // turned off.
    override fun initView() {
        adapter = SGFamilyDataAdapter(childFragmentManager, intentPublisher)
        rv_root.adapter = adapter
        rv_root.layoutManager = LinearLayoutManager(requireContext())
        smart.run {
            setEnableOverScrollDrag(false)
            setEnableAutoLoadMore(false)
            setEnableLoadMore(false)
            setOnRefreshListener(OnRefreshListener {
                // A refresh that arrives while the layout is already in its Loading state is
                // dropped, so no duplicate requests go out.
                if (smart?.state == RefreshState.Loading)
                    return@OnRefreshListener
                intentPublisher.onNext(GSFamilyIntent.FirstPageIntent(this@GSFamilyTaskFragment.id))
                intentPublisher.onNext(GSFamilyIntent.RemindIntent(this@GSFamilyTaskFragment.id))
            })
        }
    }

    override fun layout() = R.layout.family_fragment_task

    // Lazy because requireContext() only works once the fragment is attached; the dialog is built
    // when first shown and reused after that.
    private val dialog: LoadingDialog by lazy { LoadingDialog(requireContext()) }
    private val soundPlayer = SoundEffectPlayer()
    override fun bindData() {
    }

    // Assigned in initView(); render() reads it, so a state rendered before initView() would
    // throw.
    private lateinit var adapter: SGFamilyDataAdapter

    // Public way for the host to reload the list and the tip banner, using the same pair of
    // intents as a pull-to-refresh.
    fun pull() {
        intentPublisher.onNext(GSFamilyIntent.FirstPageIntent(id))
        intentPublisher.onNext(GSFamilyIntent.RemindIntent(id))
    }

    // Initial intents, merged into one stream; each one carries id, so onAttach must have run
    // first or the requests would carry 0.
    override fun intents(): Observable<MviIntent>? {
        return Observable.mergeArray(
            Observable.just(GSFamilyIntent.FirstPageIntent(id)),
            Observable.just(GSFamilyIntent.CloseIntent)
            , Observable.just(GSFamilyIntent.ClearIntent)
            , Observable.just(GSFamilyIntent.RemindIntent(id))
        )
    }

    // Family id, 0 until onAttach copies it from the arguments under the "id" key.
    var id: Long = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.run {
            id = getLong("id")
        }
    }

    // Dispatches on effectState; any effect not listed falls through to the else branch, which
    // treats the state as list data.
    override fun render(state: GSFamilyViewState) {
        when (state.effectState) {
            GSFamilyViewState.EffectState.Loading -> {
                // Ends the refresh animation after a 300 ms delay.
                smart?.finishRefresh(300)
            }

            GSFamilyViewState.EffectState.LoadingError -> {
                ToastUtil.show(state.data.errorMessage)
                // Ends the refresh and marks it as failed, so the header shows a failure rather
                // than success.
                smart?.finishRefresh(false)
            }

            GSFamilyViewState.EffectState.ShowLoading -> {
                dialog.setCancelable(false)
                dialog.setMessage("正在处理...")
                dialog.show()
            }

            GSFamilyViewState.EffectState.ShowLoadingError -> {
                // The blocking dialog shown for ShowLoading is closed by the result branches below
                // (error, reward, upgrade info, remind).
                DialogDismisser.dismissDialog(activity, dialog)
                ToastUtil.show(state.data.errorMessage)
            }

            // A single task was claimed: plays a sound, marks the row at receive.position with
            // state 2 and rewrites it so the adapter redraws it, then shows the task dialog with
            // capital and active from the response.
            GSFamilyViewState.EffectState.RewardOK -> {
                DialogDismisser.dismissDialog(activity, dialog)
                activity?.let {
                    soundPlayer.play(it, R.raw.bingo2)
                    state.data.receive?.run {
                        (adapter.getItem(position) as? GSFamily.FamilyTask)?.let {
                            it.state = 2
                            // receive.position is the same value as position inside the run block,
                            // so the row read and the row written match.
                            adapter.setItem(state.data.receive!!.position, it)
                        }
                        GSFamilyTaskDialogFragment.show(
                            capital
                            , active
                        ) {}
                            .show(it.supportFragmentManager, "GSFamilyTaskDialogFragment")
                    }
                }
            }
            // A box reward: item 0 must be the FamilyTopTask row; the entry at reward.position
            // gets the returned random and scheme values and state 3, and row 0 is rewritten so it
            // redraws.
            GSFamilyViewState.EffectState.RewardOKBox -> {
                DialogDismisser.dismissDialog(activity, dialog)
                activity?.let {
                    state.data.reward?.run {
                        (adapter.getItem(0) as? GSFamily.FamilyTopTask)?.let {
                            (it.items[position] as GSFamily.FamilyTaskItem).random = this.random
                            (it.items[position] as GSFamily.FamilyTaskItem).scheme = this.scheme
                            (it.items[position] as GSFamily.FamilyTaskItem).state = 3
                            adapter.setItem(0, it)
                        }
                    }
                }
            }

            GSFamilyViewState.EffectState.Scheme -> {
                state.data.taskExecution?.run {
                    when (type) {
                        Task.NONE -> {
                            // Only tasks of type Task.NONE open their scheme here; every other
                            // type does nothing.
                            SGSchemeManage.execute(activity, Uri.parse(this.scheme))
                        }
                        else -> {
                        }
                    }
                }
            }

            GSFamilyViewState.EffectState.FamilyUpgrade -> {
                // Closes the upgrade tip opened under the same tag in FamilyUpgradeInfo, then asks
                // for a fresh remind so the banner matches the new level.
                activity?.supportFragmentManager?.findFragmentByTag("GSFamilyUpgradeTipDialog")?.run {
                    (this as? DialogFragment)?.dismiss()
                }
                ToastUtil.show("升级成功")
                intentPublisher.onNext(GSFamilyIntent.RemindIntent(id))
            }

            GSFamilyViewState.EffectState.FamilyUpgradeInfo -> {
                DialogDismisser.dismissDialog(activity, dialog)
                activity?.supportFragmentManager?.let {
                    state.data.upgradeInfo?.run {
                        // When the tip is confirmed it sends DonateIntent for this family; the
                        // dialog only gets the capital value.
                        GSFamilyUpgradeTipDialog.newInstance(this.capital) {
                            intentPublisher.onNext(GSFamilyIntent.DonateIntent(this@GSFamilyTaskFragment.id))
                        }.show(it, "GSFamilyUpgradeTipDialog")
                    }
                }
            }

            // Banner logic: remind state 0 hides it, while 1 and 2 show the title and subtitle
            // with a button whose action depends on level; any other state, or a level not listed,
            // leaves the banner as it is.
            GSFamilyViewState.EffectState.Remind -> {
                DialogDismisser.dismissDialog(activity, dialog)
                state.data.remindInfo?.run {
                    when (this.state) {
                        1 -> {
                            cons_family_tip.visibility = View.VISIBLE
                            tv_tip_title.text = title
                            tv_tip_sub_title.text = sub_title
                            when (level) {
                                Level.FZZ -> {
                                    tv_tip_commit.text = "升级"
                                    // For FZZ and ZZ in state 1, the button sends SchemeIntent;
                                    // the scheme that comes back is then handled by the Scheme
                                    // branch.
                                    tv_tip_commit.clicks().subscribe {
                                        intentPublisher.onNext(GSFamilyIntent.SchemeIntent(this@GSFamilyTaskFragment.id))
                                    }
                                }
                                Level.ZZ -> {
                                    tv_tip_commit.text = "升级"
                                    tv_tip_commit.clicks().subscribe {
                                        intentPublisher.onNext(GSFamilyIntent.SchemeIntent(this@GSFamilyTaskFragment.id))
                                    }
                                }


                                Level.CY -> {
                                    tv_tip_commit.text = "提醒族长"
                                    // CY and ZL send FamilyRequestIntent with the remind state; a
                                    // success comes back as RemindOwner.
                                    tv_tip_commit.clicks().subscribe(RemindCyConsumer(this,this@GSFamilyTaskFragment))
                                }


                                Level.ZL -> {
                                    tv_tip_commit.text = "提醒族长"
                                    tv_tip_commit.clicks().subscribe(RemindZlConsumer(this,this@GSFamilyTaskFragment))
                                }
                                else -> {
                                }
                            }
                        }
                        0 -> {
                            cons_family_tip.visibility = View.GONE

                        }
                        2 -> {
                            cons_family_tip.visibility = View.VISIBLE
                            tv_tip_title.text = title
                            tv_tip_sub_title.text = sub_title
                            when (level) {
                                Level.FZZ -> {
                                    tv_tip_commit.text = "调整"
                                    // In state 2, FZZ and ZZ open member selection, but only when
                                    // the host is GSFamilyManagerActivity; any other host does
                                    // nothing.
                                    tv_tip_commit.clicks().subscribe {
                                        (activity as? GSFamilyManagerActivity)?.selectMember()
                                    }
                                }
                                Level.ZZ -> {
                                    tv_tip_commit.text = "调整"
                                    tv_tip_commit.clicks().subscribe {
                                        (activity as? GSFamilyManagerActivity)?.selectMember()
                                    }
                                }


                                Level.CY -> {
                                    tv_tip_commit.text = "提醒族长"
                                    tv_tip_commit.clicks().subscribe(RemindCyConsumerAlt(this,this@GSFamilyTaskFragment))
                                }


                                Level.ZL -> {
                                    tv_tip_commit.text = "提醒族长"
                                    tv_tip_commit.clicks().subscribe(RemindZlConsumerAlt(this,this@GSFamilyTaskFragment))
                                }
                                else -> {
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }
            }

            // Member, level and family-info changes each reload page one and the banner.
            GSFamilyViewState.EffectState.MemberChange -> {
                intentPublisher.onNext(GSFamilyIntent.FirstPageIntent(id))
                intentPublisher.onNext(GSFamilyIntent.RemindIntent(id))
            }
            GSFamilyViewState.EffectState.LevelChange -> {

                intentPublisher.onNext(GSFamilyIntent.FirstPageIntent(id))
                intentPublisher.onNext(GSFamilyIntent.RemindIntent(id))
            }


            GSFamilyViewState.EffectState.FamilyInfoChange -> {

                intentPublisher.onNext(GSFamilyIntent.FirstPageIntent(id))
                intentPublisher.onNext(GSFamilyIntent.RemindIntent(id))
            }

            GSFamilyViewState.EffectState.RemindOwner -> {
                ToastUtil.show("提醒成功")

                // Reloads the banner after the remind succeeds, so it shows the new remind state.
                intentPublisher.onNext(GSFamilyIntent.RemindIntent(id))
            }
            else -> {
                // Viewers outside this family get a trailing placeholder item
                if (id == GSUserManager.getInstance().userModel.profile.getFamily_id()) {
                    // Only page 1 replaces the list and scrolls to the top; other pages are
                    // ignored, which fits with load-more being off.
                    if (state.data.page == 1) {
                        smart?.finishRefresh(true)
                        rv_root?.scrollToPosition(0)
                        adapter.setData(state.data.list)
                    }

                }else{

                    if (state.data.page == 1) {
                        smart?.finishRefresh(true)
                        rv_root?.scrollToPosition(0)
                        // Adds the placeholder to the state's own list before handing it over; a
                        // null list gets nothing added.
                        state.data.list?.add(GSFamily.Placeholder)
                        adapter.setData(state.data.list)
                    }



                }
            }

        }

    }

    // This class and the three below behave the same: on click, each sends FamilyRequestIntent
    // with the fragment id and remind.state, which is read when the click happens, not when the
    // listener is attached.
    private  class RemindCyConsumer(val remind: GSFamilyRemind, val fragment:GSFamilyTaskFragment) : Consumer<Unit> {
        override fun accept(t: Unit) {
            fragment.intentPublisher.onNext(GSFamilyIntent.FamilyRequestIntent(fragment.id, remind.state))
        }
    }
    private  class RemindZlConsumer(val remind: GSFamilyRemind, val fragment:GSFamilyTaskFragment) : Consumer<Unit> {
        override fun accept(t: Unit) {
            fragment.intentPublisher.onNext(GSFamilyIntent.FamilyRequestIntent(fragment.id, remind.state))
        }
    }
    private  class RemindCyConsumerAlt(val remind: GSFamilyRemind, val fragment:GSFamilyTaskFragment) : Consumer<Unit> {
        override fun accept(t: Unit) {
            fragment.intentPublisher.onNext(GSFamilyIntent.FamilyRequestIntent(fragment.id, remind.state))
        }
    }
    private  class RemindZlConsumerAlt(val remind: GSFamilyRemind, val fragment:GSFamilyTaskFragment) : Consumer<Unit> {
        override fun accept(t: Unit) {
            fragment.intentPublisher.onNext(GSFamilyIntent.FamilyRequestIntent(fragment.id, remind.state))
        }
    }
    companion object {
        /**
         * Saves familyId under "id", the key onAttach reads, so fragments created this way get
         * their id before any intent is sent.
         */
        fun newInstance(familyId: Long): GSFamilyTaskFragment {
            val args = Bundle()
            val fragment = GSFamilyTaskFragment()
            args.putLong("id", familyId)
            fragment.arguments = args
            return fragment
        }
    }
}
