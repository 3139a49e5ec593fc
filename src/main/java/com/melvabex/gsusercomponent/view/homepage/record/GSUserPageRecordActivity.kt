/*
 * Shows one user's game record, loading the first page at start and further pages when the more
 * row is tapped. Results arrive in render, whose case number comes from RecordEffectSwitchMap
 * indexed by the effect's ordinal. The loading dialog is shown for cases 1 and 2 and closed for
 * the others. show refreshes the header and the per-game records on every page, while the single
 * games build up in games across pages. TipPresenter is an inner class, so its more row can reach
 * uid, intentPublisher and the current state's page index.
 */
package com.melvabex.gsusercomponent.view.homepage.record

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.facebook.drawee.view.SimpleDraweeView
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.wellara.gaia.widget.commonui.SGPortraitView
import com.melvabex.gs.repository.data.user.GSUser
import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.multyAdapter.CommonAdapter
import com.melvabex.gsbasecomponent.multyAdapter.presenter.BasePresenter
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gsusercomponent.GSUserIntent
import com.melvabex.gsusercomponent.R
import com.melvabex.gsusercomponent.view.GSUserViewState
import com.melvabex.gsusercomponent.view.adapter.GSUserZJDialogAdapter
import io.reactivex.Observable

/**
 * The page record of the user given by the user_id extra: the header (portrait, name, game count),
 * the per-game records and the single games, page by page through the more row.
 */
@Route(path = "/user/homepage/record")
class GSUserPageRecordActivity : MviBaseActivity<GSUserPageRecordViewModel, GSUserIntent, GSUserViewState>() {

    /**
     * Created lazily, on the first loading case.
     */
    private val dialog by lazy { LoadingDialog(this) }

    /**
     * 0 when the extra is missing, and it is still sent in every page request.
     */
    private val uid by lazy { intent.getLongExtra("user_id", 0L) }

    private val recordAdapter = GSUserZJDialogAdapter()

    /** The single games of the pages loaded so far. */
    private val games = ArrayList<GSUser>()

    /**
     * Empty and More share the empty-item layout and TipPresenter, which tells them apart by type.
     */
    private val gameAdapter = object : CommonAdapter<GSUser>() {
        override fun onRegister() {
            register(GSUser.SingleRecord::class.java, { inflate(R.layout.user_item_single_record, it) }, ::SingleRecordPresenter)
            register(GSUser.Empty::class.java, { inflate(R.layout.game_item_empty, it) }, { TipPresenter(it) })
            register(GSUser.More::class.java, { inflate(R.layout.game_item_empty, it) }, { TipPresenter(it) })
        }
    }

    private fun inflate(layout: Int, parent: android.view.ViewGroup): View =
            LayoutInflater.from(parent.context).inflate(layout, parent, false)

    override fun layout() = R.layout.user_activity_page_record

    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_records).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = recordAdapter
        }
        findViewById<RecyclerView>(R.id.rv_games).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = gameAdapter
        }
    }

    override fun bindData() {}

    override fun intents(): Observable<MviIntent> = Observable.just(GSUserIntent.FirstPageRecordIntent(uid, true))

    override fun render(state: GSUserViewState) {
        // Values 1 to 5 come from RecordEffectSwitchMap. Any other value, including 0 for an
        // unmapped effect, leaves the screen as it is.
        when (RecordEffectSwitchMap.`$SwitchMap$com$yyhd$gsusercomponent$view$GSUserViewState$EffectState`[state.effectState.ordinal]) {
            1, 2 -> dialog.show()
            3, 4 -> {
                if (dialog.isShowing) dialog.dismiss()
                ToastUtil.show(state.data.errorMessage)
            }
            5 -> {
                if (dialog.isShowing) dialog.dismiss()
                // isFirstPage decides below whether games is cleared before this page's games are
                // added.
                state.data.pageRecord?.let { show(it, state.data.isFirstPage) }
            }
        }
    }

    private fun show(record: GSUser.PageRecord, first: Boolean) {
        findViewById<SGPortraitView>(R.id.portraitView).setPortraitUrl(record.userHeader)
        findViewById<TextView>(R.id.user_tv_name).text = record.userName
        findViewById<TextView>(R.id.tv_game_count).text = "${record.userGameCount}局"
        // The per-game records are replaced by each page's list, not appended.
        recordAdapter.setData(record.records)
        // For example, a first page with 10 games and isNext true shows 10 rows plus More. A next
        // page with 5 games and isNext false then shows 15 rows and no More.
        if (first) games.clear()
        games.addAll(record.singleRecords)
        // an empty tip when no game is listed, a more row while the server has more
        val rows = ArrayList(games)
        // rows is a copy, so the Empty and More markers never enter games. With no games and
        // isNext true, both Empty and More are shown.
        if (rows.isEmpty()) rows.add(GSUser.Empty)
        if (record.isNext) rows.add(GSUser.More(0))
        gameAdapter.setData(rows)
    }

    class SingleRecordPresenter(view: View) : BasePresenter<View, GSUser.SingleRecord>(view) {
        override fun bind(data: GSUser.SingleRecord) {
            view.findViewById<SimpleDraweeView>(R.id.iv_game_icon).setImageURI(data.gameIcon)
            view.findViewById<TextView>(R.id.tv_title).text = data.gameSubTitle
            view.findViewById<TextView>(R.id.tv_time).text = data.gameTime
            // Each player appears as name(identity), joined with two spaces.
            view.findViewById<TextView>(R.id.tv_players).text =
                    data.userList.joinToString("  ") { "${it.name}(${it.gameIdentityName})" }
        }
    }

    /** The empty tip, or the more row that loads the next page from the last page's index. */
    inner class TipPresenter(view: View) : BasePresenter<View, GSUser>(view) {
        override fun bind(data: GSUser) {
            val more = data is GSUser.More
            view.findViewById<TextView>(R.id.tv_title).text = if (more) "加载更多" else "暂无对局记录"
            view.setOnClickListener(if (!more) null else View.OnClickListener {
                // Takes the index from the latest state's pageRecord, or an empty string if none
                // is stored. It sends isFirst false, so show appends the new games.
                intentPublisher.onNext(GSUserIntent.NextPageRecordIntent(uid, viewState.data.pageRecord?.index ?: "", false))
            })
        }
    }
}
