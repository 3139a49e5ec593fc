/*
 * Searches contacts as the user types and shows the one matching profile in a list. initView sets
 * up the list, the two cancel buttons and a debounced text stream that calls
 * ContactViewModel.updateContact with the current user's uid and the query. initData observes
 * contactDataSource and either shows the status view or fills the adapter with the returned
 * profile. Tapping a row opens that user's homepage through RouteService. The text subscription is
 * kept in mSearchDisposable until onDestroy disposes it.
 */
package com.melvabex.imbizcomponent

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.quavatro.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder
import com.quavatro.ingkee.base.ui.recycleview.viewholder.OnItemClickListener
import com.melvabex.gsbasecomponent.activity.BaseMvvmActivity
import com.melvabex.gsbasecomponent.http.Resource
import com.melvabex.gsbasecomponent.statusbar.StatusBarUtils
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.imbizcomponent.adapter.ContactAdapter
import com.melvabex.imbizcomponent.entity.ContactEntity
import com.melvabex.imbizcomponent.viewmodel.ContactViewModel
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_contact_search.*
import org.koin.android.ext.android.inject

/**
 * @Description 搜索联系人
 */
class ContactSearchActivity : BaseMvvmActivity<ContactViewModel>() {

    val mSGJumpService: RouteService by inject()

    lateinit var mAdapter: ContactAdapter

    private var mSearchDisposable: Disposable? = null

    override fun getLayoutId(): Int = R.layout.activity_contact_search

    private fun hideEmpty() {
        common_status_view.visibility = View.GONE;
        rv_search.visibility = View.VISIBLE;
    }

    /**
     * show() runs on the status view before it is made visible, and the list is hidden in its
     * place.
     */
    private fun showEmpty() {
        common_status_view.show()
        common_status_view.visibility = View.VISIBLE;
        rv_search.visibility = View.GONE;
    }

    override fun getViewModelClass(): Class<ContactViewModel> = ContactViewModel::class.java

    override fun initView() {
        StatusBarUtils.setStatusBarTranslucentWithPadding(window, true, false)
        rv_search.layoutManager = LinearLayoutManager(this)
        mAdapter = ContactAdapter(this)
        mAdapter.setOnItemClick(object : OnItemClickListener {
            override fun onItemClick(view: View, holder: BaseRecycleViewHolder<Any>, position: Int) {
                if (position > 0 && position < mAdapter.data.size) {
                    if (mAdapter.data[position].uid != 0L) {
                        mSGJumpService.openUserHomepageById(mAdapter.data[position].uid)
                    }
                }
            }
        })
        rv_search.adapter = mAdapter
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            finish()
        }

        // Setting empty text also emits a text change, but the search stream ignores empty
        // queries, so clearing starts no request; the old results and the empty state are removed
        // here.
        findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            et_search.setText("")
            mAdapter.clearData()
            hideEmpty()
        }

        // skipInitialValue drops the value emitted at subscription, and debounce waits for 700 ms
        // without typing, so typing "ab" quickly leads to one search for "ab".
        mSearchDisposable = RxViewBindings.textChanges(et_search)
                .skipInitialValue()
                .debounce(700, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer<CharSequence> { t ->
                    val contactSearch = t.toString()
                    // Empty text never reaches the view model, so the last results stay until a
                    // new search returns.
                    if (contactSearch.isNotEmpty()) {
                        viewModel.updateContact(GSUserManager.getInstance().uid, contactSearch)
                    }
                })

        // Posting defers the focus request until the queued view work has run.
        et_search.post {
            et_search.requestFocus()
        }

        // Opens a homepage only for an index inside the current data and for a uid other than 0.
        mAdapter.setOnItemClick(object : OnItemClickListener {
            override fun onItemClick(view: View, holder: BaseRecycleViewHolder<Any>, position: Int) {
                if (position >= 0 && position < mAdapter.data.size && mAdapter.data[position].uid != 0L) {
                    mSGJumpService.openUserHomepageById(mAdapter.data[position].uid)
                }
            }
        })
    }

    /**
     * Disposing stops pending debounced searches from calling the view model after the activity is
     * gone.
     */
    override fun onDestroy() {
        mSearchDisposable?.dispose()
        mSearchDisposable = null
        super.onDestroy()
    }

    override fun initData() {
        // A null resource, data or profile shows the empty state; otherwise the list is replaced
        // by that single profile.
        viewModel.contactDataSource.liveData.observe(this, Observer<Resource<ContactEntity>> {
            if (it?.data?.profile == null) {
                showEmpty()
            } else {
                hideEmpty()
                mAdapter.data.clear()
                mAdapter.data.add(it?.data?.profile)
                mAdapter.refreshData()
            }
        })
    }
}
