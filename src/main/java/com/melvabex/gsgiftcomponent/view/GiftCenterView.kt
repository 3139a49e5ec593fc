/*
 * Shows a paged grid of gifts for the user to pick from and loads them from the gift repository as
 * soon as the view is built. The constructor inflates the layout, connects the pager, its adapter
 * and the page indicator, then applies the light theme and starts a fetch for the constructor's
 * type. Each fetch runs on the IO scheduler and delivers on the main thread. The result decides
 * whether the empty placeholder or the pager is shown, and the list then goes to the adapter. Taps
 * in the adapter reach the listener given to setSelectListener, and pending fetches are dropped
 * when the view leaves the window.
 */
package com.melvabex.gsgiftcomponent.view

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.wellara.queqiao.livewidget.gift.view.GiftCellView
import com.melvabex.gs.repository.gift.GiftModels
import com.melvabex.gs.repository.gift.source.GSGiftRepository
import com.melvabex.gs.repository.middleware.action.GSGiftAction
import com.melvabex.gsbasecomponent.view.ViewPagerIndicator
import com.melvabex.gscommoncomponent.d.addTo
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams
import com.melvabex.gsgiftcomponent.R
import com.melvabex.gsgiftcomponent.Theme
import com.melvabex.gsgiftcomponent.adapter.GiftPagerAdapter
import com.melvabex.gsgiftcomponent.model.GiftModel

import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.koin.java.KoinJavaComponent

/**
 * 礼物选择View
 */
class GiftCenterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val type: Int
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Koin resolves this lazily on first access, so the fetch started in the constructor is what
     * triggers the lookup.
     */
    val mGSGiftRepository: GSGiftRepository by KoinJavaComponent.inject(GSGiftRepository::class.java)
    private val usersToPresent = mutableListOf<ChatComeParams>()

    private var theme: Theme = Theme.IM_LIGHT
    /**
     * Built during field initialization, so it captures the IM_LIGHT theme and the constructor
     * type. The lambda reads onSelectListener only when a tap happens, so a listener set after
     * construction still receives taps.
     */
    private val adapter: GiftPagerAdapter =
        GiftPagerAdapter(theme, { position, giftEntity -> onSelectListener?.invoke(position, giftEntity) }, type)

    private val disposables: CompositeDisposable = CompositeDisposable()

    private val itemViews: MutableList<GiftCellView> = ArrayList()
    private val giftDatas: MutableList<GiftModel> = ArrayList()

    private var giftToPresent: GiftModels.Gift? = null
    private var onSelectListener: ((Int, GiftModels.Gift) -> Unit)? = null

    /**
     * The adapter field is already initialized at this point, so initView can attach it to the
     * pager.
     */
    init {
        inflate(context, R.layout.item_gift_center_view, this)

        initView()

        init(Theme.IM_LIGHT)
    }

    private fun initView() {

        // The placeholder and the pager get the same panel height, so switching between them keeps
        // the view the same size.
        findViewById<View>(R.id.empty_view)?.layoutParams?.height =
                gs.foundation.componet.util.PanelUtils.getPanelHeight(context)

        findViewById<ViewGroup>(R.id.viewPager)?.layoutParams?.height =
                gs.foundation.componet.util.PanelUtils.getPanelHeight(context)

        findViewById<ViewPager>(R.id.viewPager)?.adapter =
                adapter

        // Updates the indicator's page count each time the adapter reports a change.
        adapter.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                findViewById<ViewPagerIndicator>(R.id.pagerIndicator)?.setPageCount(adapter.count)
            }
        })

        findViewById<ViewPagerIndicator>(R.id.pagerIndicator)?.setupWithViewPager(
            findViewById<ViewPager>(R.id.viewPager)
        )
    }

    /**
     * Removes the inflated layout, so the findViewById lookups in this class no longer find the
     * pager, indicator or placeholder.
     */
    private fun release() {
        removeAllViews()
        itemViews.clear()
        giftDatas.clear()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears pending fetches so their callbacks don't update views after detach.
        dispose()
    }

    fun setSelectListener(onSelectListener: (Int, GiftModels.Gift) -> Unit) {
        this.onSelectListener = onSelectListener
    }

    fun setTheme(theme: Theme) {
        this.theme = theme
        adapter.updateTheme(theme)
        itemViews.forEach { it.setTheme(theme) }
    }

    /**
     * The error callback is empty, so a failed fetch leaves the current pages and visibility
     * unchanged.
     */
    fun getData(type: Int) {
        fetchData(type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onReceiveGiftDatas(it.list)
            }, {
            })
            .addTo(disposables)
    }

    /**
     * Called from the constructor; each further call starts another fetch, which is also tracked
     * in disposables.
     */
    fun init(theme: Theme) {
        this.theme = theme
        adapter.updateTheme(theme)
        getData(type)
    }

    private fun fetchData(type: Int): Maybe<GiftModels.GSGiftWall> {
        return Maybe.just(type)
            .flatMap {
                // A type of 0 loads the first gift wall page; any other value loads the bag gift
                // wall.
                if(it == 0) {
                    mGSGiftRepository.getGiftWall(GSGiftAction.GiftFirstWallAction(1))
                }else {
                    mGSGiftRepository.getGiftWall(GSGiftAction.GiftBagWallAction("bag_gift"))
                }
            }
    }

    private fun onReceiveGiftDatas(list: List<GiftModels.Gift>) {
        // hide the page indicator for 8 or fewer gifts
        if (list.size <= 8) {
            findViewById<ViewPagerIndicator?>(R.id.pagerIndicator)?.visibility = View.GONE
        }

        // An empty list swaps in the placeholder, but the adapter still receives the list.
        if (list.isEmpty()) {
            findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
            findViewById<ViewGroup>(R.id.viewPager).visibility = View.GONE
        } else {
            findViewById<View>(R.id.empty_view).visibility = View.GONE
            findViewById<ViewGroup>(R.id.viewPager).visibility = View.VISIBLE
        }
        adapter.setData(list)
    }

    /**
     * Replaces the recipients instead of appending to them.
     */
    fun updateSendTo(users: List<ChatComeParams>) {
        usersToPresent.clear()
        usersToPresent.addAll(users)
    }

    fun dispose() {
        // clear() rather than dispose() keeps the container usable, so a later getData can still
        // register its subscription.
        disposables.clear()
    }

    companion object {
        private const val MAX_VISIBLE_ITEMS = 99
    }
}
