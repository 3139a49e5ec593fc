/*
 * Reports which player entries were on screen each time a user list stops scrolling. On the idle
 * state it asks RecyclerviewLayoutHelper for the first and last visible positions, reads the
 * adapter's current list, and builds one tracking record per GSGame.Player in that range. Other
 * GSGame entries are skipped, and nothing is sent when no player was visible.
 */
package com.melvabex.sggamecomponent.utils.view.track

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.melvabex.gs.repository.data.game.GSGame
import com.melvabex.gscommoncomponent.track.code.TrackUserlistSlide
import com.melvabex.gsbasecomponent.multyAdapter.BaseListAdapter
import com.melvabex.sggamecomponent.TrackReporter

/**
 * The list is read on every idle event rather than kept, so positions are matched against the
 * adapter's list at that moment.
 */
class UserListSlideListener(private val adapter: BaseListAdapter<GSGame>) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Only the idle state counts, so a scroll or fling reports once when it settles rather
        // than on every intermediate state.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Stays [-1, -1] for other layout managers, which means nothing is visible, so nothing
            // is reported.
            var positions = intArrayOf(-1, -1)

            // The smart cast in each branch selects the matching findVisiblePositions overload at
            // compile time.
            when (val layoutManager = recyclerView.layoutManager) {
                is LinearLayoutManager -> {
                    positions = RecyclerviewLayoutHelper.findVisiblePositions(layoutManager)
                }
                is GridLayoutManager -> {
                    positions = RecyclerviewLayoutHelper.findVisiblePositions(layoutManager)
                }
                is StaggeredGridLayoutManager -> {
                    positions = RecyclerviewLayoutHelper.findVisiblePositions(layoutManager)
                }
            }
            trackVisibleItems(adapter.getList(), positions[0], positions[1])
        }
    }

    private fun trackVisibleItems(list: List<GSGame>?, first: Int, last: Int) {

        // A first of -1 means nothing is visible. The size check keeps index last inside the
        // list.
        if (list == null || first < 0 || list.size <= last) {
            return
        }

        val infoList: MutableList<TrackUserlistSlide.Info> = mutableListOf()
        // Includes last. For example, first 2 and last 5 report indices 2, 3, 4 and 5.
        for (i in first..last) {
            val any = list[i]
            // Only Player entries supply uid, tag, charm level, distance and status; other entries
            // in the range add no record.
            if (any is GSGame.Player) {
                TrackUserlistSlide.Info().apply {
                    visit_uid = any.uid.toString()
                    visit_tag = any.tag
                    visit_level = any.charmLevel?.charmLevel.toString()
                    visit_distance = any.distance
                    visit_status = any.status
                }.let {
                    infoList.add(it)
                }
            }
        }

        // Skips the report when the visible range held no player, so empty slide events are never
        // sent.
        if (infoList.size < 1) {
            return
        }
        TrackReporter.reportUserlistSlide(infoList)

    }


}
