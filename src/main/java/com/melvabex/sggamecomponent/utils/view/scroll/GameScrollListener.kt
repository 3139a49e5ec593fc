/*
 * Logs the uids of the GSGame.Player rows that are visible once the lobby list comes to rest. It
 * reads the rows from the adapter by the positions the LinearLayoutManager reports. Other row
 * kinds and other layout managers are skipped.
 */
package com.melvabex.sggamecomponent.utils.view.scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvabex.gs.repository.data.game.GSGame
import com.melvabex.sggamecomponent.view.adapter.GSGameAdapter
import com.quavatro.ingkee.logger.Logger

/**
 * 列表停下时记录可见的玩友（曝光）
 */
class GameScrollListener(private val adapter: GSGameAdapter) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        // NO_POSITION (-1) from an empty or unlaid list stops here.
        if (first < 0 || last < first) return
        // The end is clamped to itemCount; e.g. first 3 and last 7 give subList(3, 8), and only
        // Player rows in that range contribute uids.
        val uids = adapter.getData().subList(first, minOf(last + 1, adapter.itemCount))
            .filterIsInstance<GSGame.Player>().map { it.uid }
        Logger.i("GameScrollListener", "visible players = $uids")
    }
}
