/*
 * Shows one family's member list, identified by an id from the fragment arguments, with sort
 * filters, paging, and a header card for the family owner. User actions on the refresh layout, the
 * four filter headers and the two show-type tabs are sent as intents through intentPublisher,
 * together with the current selectedFilter and filterType. The view model's answer arrives in
 * render, which uses the state's effectState to pick a one-off effect or, by default, to bind the
 * list data and the owner card. selectFilter and resetFilterViews share selectedFilter, which
 * encodes both the active column and its arrow direction. updateFilterType switches every Member
 * row between activity and donation figures.
 */
package com.melvabex.gs.family.view.manage.tab

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.R
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.family.view.adapter.SGFamilyDataAdapter
import com.melvabex.gs.repository.data.family.GSFamily
import com.melvabex.gs.repository.data.family.Level
import com.melvabex.gs.repository.mvi.MviBaseFragment
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.user.rx.clicks
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import io.reactivex.Observable
import kotlinx.android.synthetic.main.family_fragment_manager.*
import org.koin.java.KoinJavaComponent
import java.util.concurrent.TimeUnit

class GSUserManagerFragment : MviBaseFragment<GSUserManagerViewModel,
        GSFamilyIntent,
        GSFamilyViewState>() {

    /**
     * Created in initView and shared by render, updateFilterType and the paging listeners, so none
     * of them may run before initView.
     */
    private lateinit var adapter: SGFamilyDataAdapter

    /**
     * Built on first access with the context the fragment has at that moment; ShowLoading shows
     * it, and most other effects dismiss it when it is showing.
     */
    private val dialog: LoadingDialog by lazy {
        LoadingDialog(context)
    }

    /**
     * Resolved from Koin on first use; opens user home pages and reopens the family manager after
     * a tab-changing level update.
     */
    val jumpService: RouteService by KoinJavaComponent.inject<RouteService>(RouteService::class.java)

    override fun layout(): Int = R.layout.family_fragment_manager

    /**
     * Family id sent with every intent; it stays 0 unless onAttach finds an arguments bundle.
     */
    var id: Long = 0

    companion object {

        /**
         * Stores the id under the "id" key, which onAttach reads back once the fragment is
         * attached.
         */
        fun newInstance(id: Long): GSUserManagerFragment {
            val fragment = GSUserManagerFragment()
            val bundle = Bundle()
            bundle.putLong("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Spins the footer progress icon one full turn every 360 ms until cancelled. Because it is
     * lazy, it holds the view that existed on first access, so onLoadMore re-targets it before
     * each start.
     */
    private val loadingAnimator: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(
            load_more.findViewById<View>(R.id.common_iv_progress),
            View.ROTATION, 0f, 360f
        ).apply {
            duration = 360
            repeatMode = ObjectAnimator.RESTART
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
    }

    /**
     * 0 means no filter column is active. Each column owns a pair of codes: 1/2, 3/4, 5/6 and 7/8.
     * The even code means the arrow was flipped to 180 degrees, and the odd code means it was
     * turned back.
     */
    private var selectedFilter = 0
    /**
     * 0 shows activity figures and 1 shows donation figures; the value is sent with each page
     * request and copied into each Member's showType.
     */
    private var filterType = 0
    override fun bindData() {

    }


    /**
     * Returns at once when the type is unchanged, so repeated taps on the same tab do no list
     * work. It only changes local views and rows and publishes no intent, so the data already
     * loaded is kept.
     */
    private fun updateFilterType(newType: Int) {
        if (filterType == newType) {
            return
        }
        filterType = newType
        when (newType) {
            0 -> {
                requireView().findViewById<ImageView>(R.id.iv_family_filter_left).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_family_filter_right).visibility = View.INVISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.group_active).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.group_donate).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_filter_show_active).setTextColor(Color.parseColor("#0F0F0F"))
                requireView().findViewById<TextView>(R.id.tv_filter_show_money).setTextColor(Color.parseColor("#565656"))
                // Only GSFamily.Member rows carry showType; other row types, such as the ApplyItem
                // placeholder, are skipped. A full notify follows because every member row may
                // change.
                adapter.getList().let {
                    it.forEach { item ->
                        if (item is GSFamily.Member) {
                            item.showType = 0
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
            }
            1 -> {
                requireView().findViewById<ImageView>(R.id.iv_family_filter_left).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.iv_family_filter_right).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.group_donate).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.group_active).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_filter_show_active).setTextColor(Color.parseColor("#565656"))
                requireView().findViewById<TextView>(R.id.tv_filter_show_money).setTextColor(Color.parseColor("#0F0F0F"))
                adapter.getList().let {
                    it.forEach { item ->
                        if (item is GSFamily.Member) {
                            item.showType = 1
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Load-more starts disabled; render turns it on only after a first page arrives that is not
     * empty.
     */
    override fun initView() {
        adapter = SGFamilyDataAdapter(childFragmentManager, intentPublisher)
        rv_root.adapter = adapter
        val manager = LinearLayoutManager(context)
        rv_root.layoutManager = manager
        smart_manager.setEnableOverScrollDrag(false)
        smart_manager.setEnableAutoLoadMore(false)
        smart_manager.setEnableLoadMore(false)
        smart_manager.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // RefreshState.Loading means a next-page request is in progress, so a
                // pull-to-refresh at that moment is dropped instead of sending a second request
                // that would overlap it.
                if (smart_manager.state == RefreshState.Loading) {
                    return
                }
                intentPublisher.onNext(GSFamilyIntent.PageLoadIntent(id, selectedFilter, filterType))
            }
        })

        smart_manager.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Page 0 means no page has been loaded yet, and hasMore false means the end was
                // reached. In both cases the footer is closed without a request.
                if (viewState.data.page == 0) {
                    loadingAnimator.cancel()
                    smart_manager.finishLoadMore(true)
                    return
                }
                if (!viewState.data.hasMore) {
                    loadingAnimator.cancel()
                    smart_manager.finishLoadMore(true)
                    return
                }
                // Points the animator at the current hierarchy's progress view, because the lazily
                // captured view may belong to an earlier view.
                loadingAnimator.setTarget(load_more.findViewById<View>(R.id.common_iv_progress))
                loadingAnimator.start()
                // The view state's current page is sent as it stands; any increment is left to
                // whatever handles NextPageIntent.
                intentPublisher.onNext(GSFamilyIntent.NextPageIntent(id, selectedFilter, filterType, viewState.data.page))
            }
        })

        // Each column header toggles between its two codes. For example, with selectedFilter 2 a
        // tap goes to 1, and from 1 or any other column's code it goes to 2. The other three
        // headers follow the same pattern with 3/4, 5/6 and 7/8.
        view_weekly_active_filter.clicks().subscribe {
            if (selectedFilter == 2) {
                selectFilter(1)
            } else {
                selectFilter(2)
            }
        }

        view_active_filter.clicks().subscribe {
            if (selectedFilter == 4) {
                selectFilter(3)
            } else {
                selectFilter(4)
            }
        }

        view_weekly_donate_filter.clicks().subscribe {
            if (selectedFilter == 6) {
                selectFilter(5)
            } else {
                selectFilter(6)
            }
        }

        view_donate_filter.clicks().subscribe {
            if (selectedFilter == 8) {
                selectFilter(7)
            } else {
                selectFilter(8)
            }
        }
    }


    /**
     * Odd codes only play the 180→360 turn on the column's icon and keep its highlight. Even codes
     * first clear whichever column was active, then highlight this one and flip its arrow. Every
     * call ends by storing the new code and requesting page 1 again.
     */
    private fun selectFilter(newFilter: Int) {
        when (newFilter) {
            1 -> {
                rotateAnim360(tv_filter_weekly_active_icon)
            }
            2 -> {
                // resetFilterViews sets selectedFilter to 0 before returning, so the when below
                // always takes its 0 branch here. For example, going from 1 to 2 resets this same
                // column and then re-highlights it with a fresh flip.
                resetFilterViews()
                when (selectedFilter) {
                    0 -> {
                        tv_filter_weekly_active.setTextColor(Color.parseColor("#FC7D05"))
                        tv_filter_weekly_active_icon.setImageResource(R.drawable.family_icon_filter_sed)
                        // The static rotation of 180 is applied alongside the 0→180 animation that
                        // starts right after.
                        tv_filter_weekly_active_icon.rotation = 180f
                        rotateAnim180(tv_filter_weekly_active_icon)
                    }
                    1 -> {
                        tv_filter_weekly_active_icon.setImageResource(R.drawable.family_icon_filter_sed)
                        rotateAnim180(tv_filter_weekly_active_icon)
                    }
                    else -> {
                        tv_filter_weekly_active.setTextColor(Color.parseColor("#FC7D05"))
                        tv_filter_weekly_active_icon.setImageResource(R.drawable.family_icon_filter_sed)
                    }
                }
            }
            3 -> {
                rotateAnim360(tv_filter_active_icon)
            }
            4 -> {
                resetFilterViews()
                when (selectedFilter) {
                    0 -> {
                        tv_filter_active.setTextColor(Color.parseColor("#FC7D05"))
                        tv_filter_active_icon.setImageResource(R.drawable.family_icon_filter_sed)
                        tv_filter_active_icon.rotation = 180f
                        rotateAnim180(tv_filter_active_icon)
                    }
                    3 -> {
                        tv_filter_active_icon.setImageResource(R.drawable.family_icon_filter_sed)
                        rotateAnim180(tv_filter_active_icon)
                    }
                    else -> {
                        tv_filter_active.setTextColor(Color.parseColor("#FC7D05"))
                        tv_filter_active_icon.setImageResource(R.drawable.family_icon_filter_sed)
                    }
                }
            }
            5 -> {
                rotateAnim360(tv_filter_weekly_donate_icon)
            }
            6 -> {
                resetFilterViews()
                when (selectedFilter) {
                    0 -> {
                        tv_filter_weekly_donate.setTextColor(Color.parseColor("#FC7D05"))
                        tv_filter_weekly_donate_icon.setImageResource(R.drawable.family_icon_filter_sed)
                        tv_filter_weekly_donate_icon.rotation = 180f
                        rotateAnim180(tv_filter_weekly_donate_icon)
                    }
                    5 -> {
                        tv_filter_weekly_donate_icon.setImageResource(R.drawable.family_icon_filter_sed)
                        rotateAnim180(tv_filter_weekly_donate_icon)
                    }
                    else -> {

                        tv_filter_weekly_donate.setTextColor(Color.parseColor("#FC7D05"))
                        tv_filter_weekly_donate_icon.setImageResource(R.drawable.family_icon_filter_sed)
                    }
                }
            }
            7 -> {
                rotateAnim360(tv_filter_donate_icon)
            }
            8 -> {
                resetFilterViews()
                when (selectedFilter) {
                    0 -> {
                        tv_filter_donate.setTextColor(Color.parseColor("#FC7D05"))
                        tv_filter_donate_icon.setImageResource(R.drawable.family_icon_filter_sed)
                        tv_filter_donate_icon.rotation = 180f
                        rotateAnim180(tv_filter_donate_icon)
                    }
                    7 -> {
                        tv_filter_donate_icon.setImageResource(R.drawable.family_icon_filter_sed)
                        rotateAnim180(tv_filter_donate_icon)
                    }
                    else -> {
                        tv_filter_donate.setTextColor(Color.parseColor("#FC7D05"))
                        tv_filter_donate_icon.setImageResource(R.drawable.family_icon_filter_sed)
                    }
                }
            }
        }
        // Stored before the intent is built so that the request carries the code just chosen.
        selectedFilter = newFilter
        intentPublisher.onNext(GSFamilyIntent.PageLoadIntent(id, selectedFilter, filterType))
    }

    /**
     * Undoes the highlight on the column that matches the current code. clearAnimation drops any
     * fillAfter transform, and setting rotation to 0 undoes the static rotation applied in
     * selectFilter. With a code of 0 nothing is touched, and the code is then cleared.
     */
    private fun resetFilterViews() {
        when (selectedFilter) {
            1, 2 -> {
                tv_filter_weekly_active.setTextColor(Color.parseColor("#565656"))
                tv_filter_weekly_active_icon.clearAnimation()
                tv_filter_weekly_active_icon.rotation = 0f
                tv_filter_weekly_active_icon.setImageResource(R.drawable.family_icon_filter)
            }
            3, 4 -> {
                tv_filter_active.setTextColor(Color.parseColor("#565656"))
                tv_filter_active_icon.clearAnimation()
                tv_filter_active_icon.rotation = 0f
                tv_filter_active_icon.setImageResource(R.drawable.family_icon_filter)
            }
            5, 6 -> {
                tv_filter_weekly_donate.setTextColor(Color.parseColor("#565656"))
                tv_filter_weekly_donate_icon.clearAnimation()
                tv_filter_weekly_donate_icon.rotation = 0f
                tv_filter_weekly_donate_icon.setImageResource(R.drawable.family_icon_filter)
            }
            7, 8 -> {
                tv_filter_donate.setTextColor(Color.parseColor("#565656"))
                tv_filter_donate_icon.clearAnimation()
                tv_filter_donate_icon.rotation = 0f
                tv_filter_donate_icon.setImageResource(R.drawable.family_icon_filter)
            }
        }
        selectedFilter = 0
    }

    /**
     * Turns the icon about its centre from 0 to 180 degrees over 300 ms. fillAfter keeps the final
     * angle after the animation ends, until the next animation or clearAnimation.
     */
    private fun rotateAnim180(target: ImageView) {
        val animation = RotateAnimation(0f, 180f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.fillAfter = true
        animation.duration = 300
        animation.interpolator = AccelerateInterpolator()
        animation.fillAfter = true
        target.startAnimation(animation)
    }

    /**
     * Continues from 180 to 360 degrees, so the icon comes back to its starting angle while the
     * column stays highlighted.
     */
    private fun rotateAnim360(target: ImageView) {
        val animation = RotateAnimation(180f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.fillAfter = true
        animation.duration = 300
        animation.interpolator = AccelerateInterpolator()
        animation.fillAfter = true
        target.startAnimation(animation)
    }

    /**
     * getLong returns 0 when the key is missing, the same as the field's default.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val bundle = arguments
        if (null != bundle) {
            id = bundle.getLong("id")
        }
    }

    /**
     * mergeArray subscribes to all four sources at once. The three just intents are emitted at
     * subscription, and the page-1 request follows 200 ms later. The map lambda reads id,
     * selectedFilter and filterType when the timer fires, not when this method is called.
     */
    override fun intents(): Observable<MviIntent>? {
        return Observable.mergeArray(Observable.timer(200, TimeUnit.MILLISECONDS).map {
            GSFamilyIntent.PageLoadIntent(id, selectedFilter, filterType)
        },
            Observable.just(GSFamilyIntent.CloseIntent),
            Observable.just(GSFamilyIntent.ExitIntent),
            Observable.just(GSFamilyIntent.ClearIntent))
    }


    override fun render(state: GSFamilyViewState) {
        when (state.effectState) {
            GSFamilyViewState.EffectState.Loading -> {
                // Ends the pull-to-refresh animation after a 300 ms delay.
                smart_manager.finishRefresh(300)
            }
            // Closes both refresh and load-more so that neither indicator is left running after a
            // failed request.
            GSFamilyViewState.EffectState.LoadingError -> {
                ToastUtil.show(state.data.errorMsg)
                smart_manager.finishRefresh(false)
                loadingAnimator.cancel()
                smart_manager.finishLoadMore(true)
            }
            GSFamilyViewState.EffectState.ShowLoading -> {
                dialog.setCancelable(false)
                dialog.setMessage("正在处理...")
                dialog.show()
            }

            // Any exception thrown by dismiss is swallowed, so the error toast is still shown.
            GSFamilyViewState.EffectState.ShowLoadingError -> {
                if (dialog.isShowing) {
                    try {
                        dialog.dismiss()
                    } catch (e: Exception) {
                    }
                }
                ToastUtil.show(state.data.errorMsg)
            }

            // A member change and a family info change both reload page 1 with the current filter
            // and type.
            GSFamilyViewState.EffectState.MemberChange -> {
                intentPublisher.onNext(GSFamilyIntent.PageLoadIntent(id, selectedFilter, filterType))
            }

            GSFamilyViewState.EffectState.RemoveMember -> {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                // removePosition comes from the state. Once the list is empty, the state's own
                // list is cleared and given a single ApplyItem, which is then handed to the
                // adapter.
                adapter.removeItem(state.data.removePosition)

                if (adapter.itemCount < 1) {
                    state.data.list?.clear()
                    state.data.list?.add(GSFamily.ApplyItem)
                    adapter.setData(state.data.list)
                }
            }

            GSFamilyViewState.EffectState.FamilyInfoChange -> {
                intentPublisher.onNext(GSFamilyIntent.PageLoadIntent(id, selectedFilter, filterType))
            }

            GSFamilyViewState.EffectState.ShowZLLevel -> {
                adapter.showZLLevel(state.data.zlLevel)
            }

            GSFamilyViewState.EffectState.SetLevel -> {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                // With no familyLevel the effect stops after dismissing the dialog. The row at
                // familyLevel.position is cast to Member, so that position has to hold a member
                // row.
                val familyLevel = viewState.data.familyLevel ?: return
                val member = (adapter.getItem(familyLevel.position) as GSFamily.Member)
                member.level = familyLevel.data
                adapter.updateItem(familyLevel.position, member)
                //如果变了等级,把对应等级的table 接口重新请求一下
                if (familyLevel.isChangeTab) {
                    // Finishes the current screen and opens the manager again for the same family
                    // id through the route service; nothing happens if the fragment is no longer
                    // attached.
                    val activity = activity ?: return
                    activity.finish()
                    jumpService.openFamilyManagerById(activity, id)
                }
            }
            else -> {
                // The default branch binds loaded data. Filter headers are re-enabled, page 1
                // replaces the list, and any later page is appended.
                view_weekly_active_filter.isEnabled = true
                view_active_filter.isEnabled = true
                view_weekly_donate_filter.isEnabled = true
                view_donate_filter.isEnabled = true
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                if (state.data.page == 1) {
                    smart_manager.finishRefresh(true)
                    state.data.list?.let {
                        // An empty first page is given one ApplyItem so the list is not blank, and
                        // load-more stays off because nothing follows.
                        if (it.isEmpty()) {
                            it.add(GSFamily.ApplyItem)
                            smart_manager.setEnableLoadMore(false)
                        } else {
                            smart_manager.setEnableLoadMore(true)
                        }
                    }

                    // Scrolls back to the top because page 1 replaces the whole list, for example
                    // after a filter change.
                    rv_root?.scrollToPosition(0)
                    adapter.setData(state.data.list)
                } else {
                    // Stops the footer spinner that onLoadMore started, then appends this page's
                    // rows.
                    loadingAnimator.cancel()
                    smart_manager.finishLoadMore(true)
                    adapter.addData(state.data.list)
                }

                // The footer text and spinner follow hasMore for every page, not only for the
                // first.
                if (state.data.hasMore) {
                    load_more.findViewById<TextView>(R.id.common_tv_more).text = "正在加载更多的数据…"
                    load_more.findViewById<View>(R.id.common_iv_progress).visibility = View.VISIBLE
                } else {
                    load_more.findViewById<TextView>(R.id.common_tv_more).text = "已经全部加载完毕"
                    load_more.findViewById<View>(R.id.common_iv_progress).visibility = View.GONE
                }

                // These handlers capture the owner from this state. A tap switches every row's
                // figures and also updates the owner card, which is not a list row.
                view_filter_left.clicks().subscribe {
                    updateFilterType(0)
                    val owner = state.data.owner ?: return@subscribe
                    owner.showType = 0
                    bindUser(owner)
                }

                view_filter_right.clicks().subscribe {
                    updateFilterType(1)
                    val owner = state.data.owner ?: return@subscribe
                    owner.showType = 1
                    bindUser(owner)
                }

                // With no owner the method returns here, so neither the owner card nor the member
                // count is updated.
                val owner = state.data.owner ?: return
                bindUser(owner)
                tv_icon_member_count.text = owner.total.toString()
                // The count switches to the alert colour only when total is above max_member. For
                // example, total 52 with max_member 50 shows "52" in that colour followed by
                // "/50", while 50 of 50 stays in the normal grey.
                tv_icon_member_count.setTextColor(if (owner.total > owner.max_member) Color.parseColor("#ffff4e48") else Color.parseColor("#565656"))
                tv_icon_member_count_end.text = "/${owner.max_member}"
            }
        }
    }

    /**
     * Cancels the infinite animator so that it stops with the view; the next start re-targets the
     * new view's progress icon.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        loadingAnimator.cancel()
    }

    /**
     * Fills the owner header card. A tap on it opens that user's home page with the family id.
     * gender 1 picks one icon, and any other value picks the other.
     */
    private fun bindUser(owner: GSFamily.Member) {
        data_item_bottom.clicks().subscribe {
            jumpService.openUserHomepage(owner.uid, 0, owner.familyId)
        }
        item_member_portrait_view.setPortrait(owner.portrait,
        )
        tv_member_item_name.text = owner.nick
        if (owner.gender == 1) {
            iv_member_item_gender.setImageResource(R.drawable.common_icon_nan)
        } else {
            iv_member_item_gender.setImageResource(R.drawable.common_icon_nv)
        }


        // showType 1 shows the weekly and total capital; any other value shows the weekly and
        // total active counts, matching updateFilterType's 0/1 meaning.
        if (owner.showType == 1) {
            iv_member_icon.setImageResource(R.drawable.family_icon_money)
            tv_member_weekly_active.text = "本周 ${owner.week_capital}"
            tv_member_max_active.text = "累计 ${owner.capital}"
        } else {
            iv_member_icon.setImageResource(R.drawable.family_icon_active)
            tv_member_weekly_active.text = "本周 ${owner.week_active}"
            tv_member_max_active.text = "累计 ${owner.active}"
        }

        // CY hides the badge, and ZZ, FZZ and ZL each show their own background. Any other level
        // leaves the badge's visibility and background as they were.
        when (owner.level) {
            Level.CY -> {
                tv_member_item_buddy.visibility = View.GONE
            }
            Level.ZZ -> {
                tv_member_item_buddy.visibility = View.VISIBLE
                tv_member_item_buddy.setBackgroundResource(R.drawable.family_icon_zz)
            }
            Level.FZZ -> {
                tv_member_item_buddy.visibility = View.VISIBLE
                tv_member_item_buddy.setBackgroundResource(R.drawable.family_icon_fzz)
            }
            Level.ZL -> {
                tv_member_item_buddy.visibility = View.VISIBLE
                tv_member_item_buddy.setBackgroundResource(R.drawable.family_icon_zl)
            }
            else -> {
            }
        }
    }
}
