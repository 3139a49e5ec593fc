package com.melvabex.gs.family.view.manage.tab

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.R
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.family.view.adapter.SGFamilyDataAdapter
import com.melvabex.gs.family.view.manage.GSFamilyManagerActivity
import com.melvabex.gs.repository.data.family.GSFamily
import com.melvabex.gs.repository.mvi.MviBaseFragment
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gscommoncomponent.util.DialogDismisser
import com.melvabex.gsbasecomponent.ui.ToastUtil
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlinx.android.synthetic.main.family_fragment_application.*
import java.util.concurrent.TimeUnit

class GSApplicationFragment :
    MviBaseFragment<GSApplicationViewModel, GSFamilyIntent, GSFamilyViewState>() {
    var id = 0L


    companion object {
        fun newInstance(id: Long): GSApplicationFragment {
            val fragment = GSApplicationFragment()
            val bundle = Bundle()
            // The "id" key must match the key read in onAttach; a fragment built any other way
            // keeps id at 0.
            bundle.putLong("id", id)
            fragment.arguments = bundle
            return fragment
        }

    }

    private lateinit var adapter: SGFamilyDataAdapter

    /**
     * Created on first use, so the context passed in is the one attached when render first needs
     * the dialog.
     */
    private val dialog: LoadingDialog by lazy {
        LoadingDialog(
            context
        )
    }

    override fun initView() {
        adapter = SGFamilyDataAdapter(childFragmentManager, intentPublisher)
        rv_root.adapter = adapter
        rv_root.layoutManager = LinearLayoutManager(context)
        smart.setEnableOverScrollDrag(false)
        smart.setEnableAutoLoadMore(false)
        smart.setEnableLoadMore(false)
        smart.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // A refresh is ignored while a load-more is in progress, so a first-page request
                // never overlaps a pending page request.
                if (smart.state == RefreshState.Loading) {
                    return
                }
                //只刷新第一页
                intentPublisher.onNext(GSFamilyIntent.FirstPageIntent(id))
            }
        })
        smart.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Page 0 means no page has loaded yet, so there is nothing to continue from; the
                // spinner is stopped and no request is sent.
                if (viewState.data.page == 0) {
                    loadingAnimator.cancel()
                    smart.finishLoadMore(true)
                    return
                }
                if (!viewState.data.hasMore) {
                    loadingAnimator.cancel()
                    smart.finishLoadMore(true)
                    return
                }
                // The spinner starts before the request, so it is already turning while the next
                // page is pending.
                loadingAnimator.setTarget(load_more.findViewById<View>(R.id.common_iv_progress))
                loadingAnimator.start()
                intentPublisher.onNext(
                    GSFamilyIntent.LoadMoreFamilyMembers(
                        id,
                        viewState.data.page
                    )
                )
            }
        })
    }

    override fun layout(): Int {
        return R.layout.family_fragment_application
    }

    override fun bindData() {


    }

    fun updateData() {
        intentPublisher.onNext(GSFamilyIntent.FirstPageIntent(id))
    }

    override fun intents(): Observable<MviIntent>? {
        // Each emitted value is ignored; only id matters, and it is read when the value is
        // emitted, after onAttach has set it.
        return Observable.timer(200, TimeUnit.MILLISECONDS)
            .map(Function<Long, MviIntent> {
                GSFamilyIntent.FirstPageIntent(
                    id
                )
            })
    }

    /**
     * The animator repeats indefinitely, so it is cancelled here to stop it running after the view
     * is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        loadingAnimator.cancel()
    }

    override fun onResume() {
        super.onResume()
        (activity as? GSFamilyManagerActivity)?.let {
            // When the activity flag is set, the list is always reloaded on resume. Otherwise it
            // is reloaded only if nothing is shown yet. Both cases use the activity's familyId,
            // not this fragment's id.
            if (it.isShowCount()) {
                intentPublisher.onNext(GSFamilyIntent.FirstPageIntent(it.id))
            }else{
                if(adapter.itemCount<1){
                    intentPublisher.onNext(GSFamilyIntent.FirstPageIntent(it.id))
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If there are no arguments, id stays 0.
        arguments?.let {
            id = it.getLong("id")
        }
    }

    override fun render(state: GSFamilyViewState) {
        when (state.effectState) {
            GSFamilyViewState.EffectState.ShowLoading -> {
                dialog.setCancelable(false)
                dialog.setMessage("正在处理...")
                dialog.show()
            }
            GSFamilyViewState.EffectState.ShowLoadingError -> {
                DialogDismisser.dismissDialog(activity, dialog)

                ToastUtil.show(state.data.message)
            }
            GSFamilyViewState.EffectState.Save -> {
                DialogDismisser.dismissDialog(activity, dialog)
                intentPublisher.onNext(GSFamilyIntent.FirstPageIntent(id))

            }
            GSFamilyViewState.EffectState.Agree -> {
                DialogDismisser.dismissDialog(activity, dialog)
                val message = state.data.message

                // A message is shown only for a non-zero code, so success (code 0) is silent.
                if (message.isNullOrBlank().not()  ) {
                    if( state.data.code!=0){
                        ToastUtil.show(message)
                    }

                }
                // Codes 0 and 60006 both remove the reviewed row.
                if(state.data.code==60006||state.data.code==0){
                    adapter.removeItem(state.data.position)
                    // With fewer than two rows left, the list is rebuilt from state. The same
                    // position is removed there too so it matches the adapter. A trailing AddItem
                    // or ApplyItem is then chosen by the first member's type.
                    if(adapter.itemCount<2){
                        state.data.list?.removeAt(state.data.position)
                        val data=state.data.list?.get(0) as? GSFamily.ApplicationReviewMember?
                        if(data!=null){
                            if(data.is_audit==1){
                                state.data.list?.add(GSFamily.AddItem)
                            }else{
                                state.data.list?.add(GSFamily.ApplyItem)
                            }
                        }
                        adapter.setData(
                            state.data.list
                        )
                    }

                }


            }
            GSFamilyViewState.EffectState.Refuse -> {
                DialogDismisser.dismissDialog(activity, dialog)
                val message = state.data.message
                if (message.isNullOrBlank().not()) {
                    if( state.data.code!=0){
                        ToastUtil.show(message)
                    }

                }
                if(state.data.code==60006||state.data.code==0){
                    adapter.removeItem(state.data.position)
                    if(adapter.itemCount<2){
                        state.data.list?.removeAt(state.data.position)
                        val data=state.data.list?.get(0) as? GSFamily.ApplicationReviewMember?
                        if(data!=null){
                            if(data.is_audit==1){
                                state.data.list?.add(GSFamily.AddItem)
                            }else{
                                state.data.list?.add(GSFamily.ApplyItem)
                            }
                        }
                        adapter.setData(
                            state.data.list
                        )
                    }

                }
            }
            GSFamilyViewState.EffectState.Loading -> {
                smart?.finishRefresh(300)
            }
            GSFamilyViewState.EffectState.LoadingError -> {
                DialogDismisser.dismissDialog(activity, dialog)
                ToastUtil.show(state.data.message)
                smart?.finishRefresh(false)
                loadingAnimator.cancel()
                smart?.finishLoadMore(true)
            }
            else -> {
                DialogDismisser.dismissDialog(activity, dialog)
                // Page 1 replaces the list and scrolls to the top; any later page is appended.
                if (state.data.page == 1) {
                    smart?.finishRefresh(true)
                    state.data.list?.let {
                        // A first page with fewer than two rows gets the same trailing item as
                        // after a removal.
                        if (it.size < 2) {

                            val data=it.get(0) as? GSFamily.ApplicationReviewMember?
                            if(data!=null){
                                if(data.is_audit==1){
                                    state.data.list?.add(GSFamily.AddItem)
                                }else{
                                    state.data.list?.add(GSFamily.ApplyItem)
                                }
                            }
                            // o is given false for a short first page and true otherwise.
                            smart.setEnableLoadMore(false)
                        } else {
                            smart.setEnableLoadMore(true)
                        }
                    }

                    rv_root?.scrollToPosition(0)
                    adapter.setData(
                        state.data.list
                    )

                } else {
                    loadingAnimator.cancel()
                    smart?.finishLoadMore(true)
                    adapter.addData(
                        state.data.list
                    )
                }
                // The footer text and progress icon follow hasMore on every page, including the
                // first.
                if (state.data.hasMore) {
                    val moreView = load_more.findViewById<TextView>(R.id.common_tv_more)
                    moreView.text = "正在加载更多的数据…"
                    val imageView =
                        load_more.findViewById<View>(R.id.common_iv_progress)
                    imageView.visibility = View.VISIBLE
                } else {
                    val moreView = load_more.findViewById<TextView>(R.id.common_tv_more)
                    moreView.text = "已经全部加载完毕"
                    val imageView =
                        load_more.findViewById<View>(R.id.common_iv_progress)
                    imageView.visibility = View.GONE
                }
            }
        }
    }


    /**
     * The animator is lazy because load_more must be inflated before its progress view can be
     * looked up.
     */
    private val loadingAnimator: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(
            load_more.findViewById(R.id.common_iv_progress),View.ROTATION, 0f, 360f
        ).apply {
            // 360 degrees in 360 ms with a linear interpolator is one degree per millisecond.
            // Restarting at 0 keeps the spin continuous.
            duration = 360
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
    }
}
