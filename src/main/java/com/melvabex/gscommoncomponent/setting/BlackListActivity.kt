/*
 * Shows a paged list of blocked users, fetches further pages while the user scrolls, and removes a
 * row once its unblock succeeds. loadData hands the cursor mTime to
 * viewModel.setBlackListTimeText. The blackList observer in initData then stores the next cursor
 * and has_more, clears mDataLoading, and either fills the adapter or shows the empty view. An
 * unblock tap passes the row's uid to viewModel.setBlackListTime, and the unblockResult observer
 * deletes the row whose uid equals the result data. mDataLoading and mUnblockPending keep the
 * scroll listener from requesting a page while either request is outstanding.
 */
package com.melvabex.gscommoncomponent.setting

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.ingkee.base.ui.image.DensityUtil
import com.melvabex.gsbasecomponent.activity.BaseMvvmActivity
import com.melvabex.gsbasecomponent.http.Status
import com.melvabex.gsbasecomponent.statusbar.StatusBarUtils
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gsbasecomponent.view.CommonStatusView
import com.melvabex.gscommoncomponent.R
import com.melvabex.gscommoncomponent.setting.adapter.BlackListAdapter
import com.melvabex.gscommoncomponent.setting.blacklist.BlackListManager
import kotlinx.android.synthetic.main.activity_blacklist.*

class BlackListActivity : BaseMvvmActivity<BlackListManager>() {
    // Set from has_more on each page response; while it is false the scroll listener never loads
    // more.
    var mHasMoreData = false
    var mDataLoading = false
    lateinit var mAdapter: BlackListAdapter
    // Paging cursor taken from the last page's time field. It is empty before the first page and
    // whenever a response carries no data.
    var mTime = ""
    private var mUnblockPending = false

    private fun loadData() {
        mDataLoading = true
        viewModel.setBlackListTimeText(mTime)
    }

    // Each call adds a new status view centered over the content root, and nothing here removes an
    // earlier one. The view is attached only when android.R.id.content is a FrameLayout.
    private fun showEmpty() {
        val commonStatusView = CommonStatusView(this)
        commonStatusView.setEmptyView(
            R.drawable.ic_empty_default, R.string.empty_default,
            DensityUtil.dpToPx(this, 240f),
            DensityUtil.dpToPx(this, 240f)
        )
        val rootLayout = findViewById<ViewGroup>(android.R.id.content)
        if (rootLayout is FrameLayout) {
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            lp.gravity = Gravity.CENTER
            rootLayout.addView(commonStatusView, lp)
            commonStatusView.show()
        }
    }



    private fun unblock(index: Int) {
        // Out-of-range positions are ignored without setting mUnblockPending.
        if (index < 0 || index >= mAdapter.data.size) {
            return
        }
        // Holds off scroll paging until the unblockResult observer clears it.
        mUnblockPending = true
        val entity = mAdapter.data[index]
        viewModel.setBlackListTime(entity.uid)
    }

    override fun initView() {
        StatusBarUtils.setStatusBarTranslucentWithPadding(window, true, false)
        recycle_view.layoutManager = LinearLayoutManager(this)
        mAdapter = BlackListAdapter(this)
        mAdapter.setOnUnblockListener {
            unblock(it)
        }
        recycle_view.adapter = mAdapter
        recycle_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!mHasMoreData) {
                    return
                }
                if (mDataLoading || mUnblockPending) {
                    return
                }
                val lastPosition =
                    recyclerView.layoutManager as LinearLayoutManager
                // Loads the next page once the last visible row is within 5 of the row count: with 20 rows, a last visible row of
                // 15 or more triggers it.
                if (lastPosition.findLastVisibleItemPosition() + 5 >= mAdapter.data.size) {
                    // 加载数据
                    loadData()
                }
            }
        })

        // Requests the first page with the still-empty cursor.
        loadData()
    }

    override fun initData() {
        viewModel.dataSource.blackList.observe(this, Observer { t ->
            mTime = t.data?.time ?: ""
            mHasMoreData = t.data?.has_more ?: false
            mDataLoading = false
            if (t.status == Status.SUCCESS && t.data?.block_list?.isNotEmpty() == true) {
                mAdapter.setData(t.data?.block_list)
            } else if (mAdapter.data.size == 0) {
                showEmpty()
            }
        })
        viewModel.dataSource.unblockResult.observe(this, Observer { t ->
            mUnblockPending = false
            if (t.status == Status.SUCCESS) {
                // Finds the row by the uid returned in t.data. Only the first match is removed,
                // and nothing is removed if no row matches.
                for (i in 0 until mAdapter.data.size) {
                    val uid = mAdapter.data[i].uid
                    if (uid == t.data) {
                        mAdapter.removeItem(i)
                        break
                    }
                }
                // Removing the last row switches to the empty view.
                if (mAdapter.data.size == 0) {
                    showEmpty()
                }
                ToastUtil.show("移除成功")
            } else {
                ToastUtil.show("网络错误")
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_blacklist
    }

    override fun getViewModelClass(): Class<BlackListManager> {
        return BlackListManager::class.java
    }
}
