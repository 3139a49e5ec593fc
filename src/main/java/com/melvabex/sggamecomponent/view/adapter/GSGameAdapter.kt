/*
 * Renders the lobby as one mixed list of GSGame rows. onRegisterWithType ties each GSGame subtype
 * to a view factory and a presenter. setData replaces the list whole, addData patches it in place,
 * and the two add overloads grow it; GameScrollListener reads it back through getData. Click
 * handling stays in the presenters. Task rows reach onTaskClick only through OnlineStatusFilter,
 * and player rows report their adapter position to onItemClick and then open the user's home page.
 * Entries and the user card open scheme URLs through SGSchemeManage.
 */
package com.melvabex.sggamecomponent.view.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.melvabex.gs.repository.data.common.SGGameEnterConfig.ShowData
import com.melvabex.gs.repository.data.game.GSGame
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.source.api.SGGameEnterExpendDataConfig
import com.melvabex.gsbasecomponent.multyAdapter.BaseListAdapter
import com.melvabex.gsbasecomponent.multyAdapter.kt.KtConstraintLayout
import com.melvabex.gsbasecomponent.multyAdapter.presenter.BasePresenter
import com.melvabex.gscommoncomponent.scheme.SGSchemeManage
import com.melvabex.gscommoncomponent.service.SGGameService
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.sggamecomponent.JumpMainUtils
import com.melvabex.sggamecomponent.R
import io.reactivex.subjects.PublishSubject

/**
 * 游戏大厅列表：每种项由它的 ViewCreator 与 PresenterCreator 成行（标题、用户卡片、任务、入口、banner、玩友与底部）
 * @param onItemClick 点中的位置
 * @param onTaskClick 点中的任务
 */
class GSGameAdapter(
    private val intentPublisher: PublishSubject<MviIntent>,
    private val onItemClick: (Int) -> Unit,
    private val onTaskClick: (GSGame.UserTask) -> Unit
) : BaseListAdapter<GSGame>() {

    /**
     * Several classes share one pair of factories. FocusBannerEntry, BannerEntry and SingleEntry
     * use the one-entry layout; DoubleEntry and PairEntry use the two-entry layout; QuadEntry uses
     * the EnterThreeViewCreator layout. All of these are bound by EnterEntryHolderFactory.
     */
    override fun onRegisterWithType(conversationType: Int) {
        register(GSGame.Header::class.java, EnterTitleViewCreator, EnterTitleHolderFactory::createPresenter)
        // The header presenter's onTaskClick defaults to a no-op, so it is wired here, right after
        // creation, to forward to the adapter's callback.
        register(GSGame.GameItem::class.java, HeaderViewCreator) {
            HeaderHolderFactory.createPresenter(it).apply { onTaskClick = this@GSGameAdapter.onTaskClick }
        }
        register(GSGame.KingKong::class.java, { LayoutInflater.from(it.context).inflate(R.layout.game_item_kingkong, it, false) }) {
            KingKongHolder(it)
        }
        register(GSGame.UserTask::class.java, EmptyViewCreator) { GameItemHolder(it, onTaskClick) }
        register(GSGame.GameBanner::class.java, GameBannerViewCreator, GameBannerPresenterFactory::createPresenter)
        for (type in listOf(GSGame.FocusBannerEntry::class.java, GSGame.BannerEntry::class.java, GSGame.SingleEntry::class.java)) {
            register(type, EnterOneViewCreator, EnterEntryHolderFactory::createPresenter)
        }
        register(GSGame.DoubleEntry::class.java, EnterTwoViewCreator, EnterEntryHolderFactory::createPresenter)
        register(GSGame.PairEntry::class.java, EnterTwoViewCreator, EnterEntryHolderFactory::createPresenter)
        register(GSGame.QuadEntry::class.java, EnterThreeViewCreator, EnterEntryHolderFactory::createPresenter)
        register(GSGame.Player::class.java, { LayoutInflater.from(it.context).inflate(R.layout.game_item_row, it, false) }) {
            PlayerHolder(it) { position -> onItemClick(position) }
        }
        register(GSGame.Footer::class.java, FooterViewCreator, FooterHolderFactory::createPresenter)
    }

    /**
     * Returns the list the adapter binds from; GameScrollListener maps visible positions into it.
     */
    fun getData(): List<GSGame> = dataList

    fun getItem(position: Int): GSGame = dataList[position]

    /**
     * A null list clears the rows, and every row is redrawn.
     */
    fun setData(list: List<GSGame>?) {
        dataList.clear()
        list?.let { dataList.addAll(it) }
        notifyDataSetChanged()
    }

    /** 替换 position 处的项 */
    fun addData(position: Int, item: GSGame?) {
        // Only replaces an existing row: with 5 rows, addData(5, x) or a null item changes
        // nothing, and only the replaced row is redrawn.
        if (item == null || position !in dataList.indices) return
        dataList[position] = item
        notifyItemChanged(position)
    }

    /** 在 position 处插入 */
    fun add(position: Int, item: GSGame) {
        // Out-of-range positions are clamped: with 3 rows, add(10, x) appends at 3 and add(-1, x)
        // inserts at 0. The whole list is then redrawn.
        dataList.add(position.coerceIn(0, dataList.size), item)
        notifyDataSetChanged()
    }

    fun add(position: Int, list: List<GSGame>?) {
        list ?: return
        // Uses the same clamping as the single-item add; a null list is ignored.
        dataList.addAll(position.coerceIn(0, dataList.size), list)
        notifyDataSetChanged()
    }

    /** 入口动画可点：被拉黑（flag）的用户只在 allow_black 为 1 时可打开 */
    internal fun isSvgaAllowed(context: Context, flag: Boolean, allowBlack: Int) = !flag || allowBlack == 1

    /** 点中入口动画：打开它的链接 */
    internal fun showSvga(context: Context, config: SGGameEnterExpendDataConfig) {
        // A config with a null url does nothing.
        config.url?.let { SGSchemeManage.execute(context, Uri.parse(it)) }
    }

    /** 分组标题；顶部的还带家族申请数与金币入口 */
    class EnterTitleHolder(view: KtConstraintLayout) : BasePresenter<KtConstraintLayout, GSGame.Header>(view) {
        override fun bind(data: GSGame.Header) {
            view.findViewById<TextView>(R.id.tv_title).text = data.name
            // Example: showCoin true and applyCount 3 give "金币  家族申请 3"; with neither, the line is
            // empty.
            view.findViewById<TextView>(R.id.tv_desc).text = listOfNotNull(
                if (data.showCoin) "金币" else null,
                if (data.applyCount > 0) "家族申请 ${data.applyCount}" else null
            ).joinToString("  ")
        }
    }

    /** 用户卡片：昵称、金币与每日任务（上线了的点中交给 onTaskClick），可用时点开它的 scheme */
    class HeaderHolder(view: KtConstraintLayout) : BasePresenter<KtConstraintLayout, GSGame.GameItem>(view) {
        var onTaskClick: (GSGame.UserTask) -> Unit = {}

        override fun bind(data: GSGame.GameItem) {
            view.findViewById<TextView>(R.id.tv_title).text = data.name ?: ""
            view.findViewById<TextView>(R.id.tv_desc).text = "金币 ${data.score.toInt()}"
            val taskView = view.findViewById<TextView>(R.id.tv_task)
            // Without a task, the task view is hidden and no click stream is attached to it.
            taskView.visibility = if (data.task == null) View.GONE else View.VISIBLE
            data.task?.let { task ->
                taskView.text = task.title
                RxViewBindings.clicks(taskView).filter(OnlineStatusFilter(task)::test).subscribe { onTaskClick(task) }
            }
            // Taps pass only when EnabledPredicate(data) accepts them. ItemReportConsumer sees
            // each passing tap before the scheme opens, and a null scheme stops there.
            RxViewBindings.clicks(view).filter(EnabledPredicate(data)::test).doOnNext(ItemReportConsumer(data)::accept)
                .subscribe { data.scheme?.let { SGSchemeManage.execute(context, Uri.parse(it)) } }
        }
    }

    /** 金刚位：排行榜、家族、商城、客服，各自交给 JumpMainUtils */
    class KingKongHolder(view: View) : BasePresenter<View, GSGame.KingKong>(view) {
        /**
         * Index i of this list serves child i of the row: 0 is jumpToRank, 1 is jumpToFamily, 2 is
         * showComingSoon and 3 is jumpToKefu.
         */
        private val jumps = listOf<(Context, GSGame.GameItem) -> Unit>(JumpMainUtils.Companion::jumpToRank,
            JumpMainUtils.Companion::jumpToFamily, JumpMainUtils.Companion::showComingSoon, JumpMainUtils.Companion::jumpToKefu)

        override fun bind(data: GSGame.KingKong) {
            data.entries.forEachIndexed { i, item ->
                val entry = (view as ViewGroup).getChildAt(i) as TextView
                entry.text = item.name
                entry.setOnClickListener { jumps[i](context, item) }
            }
        }
    }

    /** 任务：上线了的才交给 clickHandler */
    class GameItemHolder(view: KtConstraintLayout, private val onTaskClick: (GSGame.UserTask) -> Unit) :
        BasePresenter<KtConstraintLayout, GSGame.UserTask>(view) {
        /**
         * ItemClickConsumerA is given this holder in bind and can reach the callback through this
         * method.
         */
        fun clickHandler() = onTaskClick

        override fun bind(data: GSGame.UserTask) {
            view.findViewById<TextView>(R.id.tv_title).text = data.title
            RxViewBindings.clicks(view).filter(OnlineStatusFilter(data)::test).subscribe(ItemClickConsumerA(data, this)::accept)
        }
    }

    class GameBannerPresenter(view: KtConstraintLayout) : BasePresenter<KtConstraintLayout, GSGame.GameBanner>(view) {
        override fun bind(data: GSGame.GameBanner) {
            // Only the first banner is shown; an empty list returns before the image or the click
            // handler is set.
            val banner = data.list.firstOrNull() ?: return
            val image = view.findViewById<SimpleDraweeView>(R.id.iv_banner)
            image.setImageURI(banner.img)
            RxViewBindings.clicks(image).subscribe(BannerClickConsumer(banner, image, context)::accept)
        }
    }

    /** 入口：一行一至四个，各显示名字，点中可用的打开它自己的 url */
    class EnterEntryHolder(view: KtConstraintLayout) : BasePresenter<KtConstraintLayout, GSGame>(view) {
        override fun bind(data: GSGame) {
            val entries = when (data) {
                is GSGame.FocusBannerEntry -> listOf(data.data)
                is GSGame.BannerEntry -> listOf(data.data)
                is GSGame.SingleEntry -> listOf(data.data)
                is GSGame.DoubleEntry -> listOf(data.first, data.second)
                is GSGame.PairEntry -> listOf(data.first, data.second)
                is GSGame.QuadEntry -> listOf(data.first, data.second, data.third, data.fourth)
                else -> emptyList<ShowData>()
            }
            // Ids missing from the inflated layout are dropped, and zip stops at the shorter list.
            // For example, a DoubleEntry on a four-text layout sets two views and leaves the other
            // two as they were.
            val views = listOf(R.id.tv_title, R.id.tv_enter_2, R.id.tv_enter_3, R.id.tv_enter_4).mapNotNull { view.findViewById<TextView>(it) }
            entries.zip(views).forEach { (entry, text) ->
                text.text = entry.name ?: ""
                text.setOnClickListener {
                    // Disabled entries, and entries whose url is null or empty, ignore the tap.
                    if (entry.enabled && !entry.url.isNullOrEmpty()) SGSchemeManage.execute(context, Uri.parse(entry.url))
                }
            }
        }
    }

    /** 玩友：点开他的主页 */
    class PlayerHolder(view: View, private val onClick: (Int) -> Unit) : BasePresenter<View, GSGame.Player>(view) {
        override fun bind(data: GSGame.Player) {
            view.findViewById<TextView>(R.id.tv_title).text = data.nick
            view.findViewById<TextView>(R.id.tv_desc).text = data.gameName
            view.setOnClickListener {
                // The position is -1 when the row's parent is not a RecyclerView; the home page
                // opens either way.
                onClick((view.parent as? androidx.recyclerview.widget.RecyclerView)?.getChildAdapterPosition(view) ?: -1)
                gameService.openUserHomePage(data.uid, data.roomId)
            }
        }
    }

    class FooterHolder(view: KtConstraintLayout) : BasePresenter<KtConstraintLayout, GSGame>(view) {
        /**
         * Binding leaves the view unchanged for every item.
         */
        override fun bind(data: GSGame) {}
    }

    companion object {
        /**
         * This is a getter, so each read constructs a new GameServiceProvider.
         */
        val gameService: SGGameService get() = GameServiceProvider()
    }
}
