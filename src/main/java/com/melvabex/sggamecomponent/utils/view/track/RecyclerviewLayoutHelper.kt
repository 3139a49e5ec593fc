/*
 * Finds the first and last visible adapter positions for three RecyclerView layout managers,
 * returning them as a two-element array [first, last]. Linear and grid managers answer directly.
 * The staggered grid reports one position per span, so its arrays are merged to the smallest valid
 * start and the largest end.
 */
package com.melvabex.sggamecomponent.utils.view.track

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class RecyclerviewLayoutHelper {


    companion object {
        /**
         * LinearLayoutManager的最上/下可见Item的Position
         */
        fun findVisiblePositions(manager: LinearLayoutManager): IntArray {
            return intArrayOf(manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition())
        }

        /**
         * GridLayoutManager的最上/下可见Item的Position,和LinearLayoutManager是无障碍的
         */
        fun findVisiblePositions(manager: GridLayoutManager): IntArray {
            return intArrayOf(manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition())
        }

        /**
         * StaggeredGridLayoutManager的最上/下可见Item的Position
         */
        fun findVisiblePositions(manager: StaggeredGridLayoutManager): IntArray {
            // One slot per span, because the staggered manager's fill methods expect arrays of
            // spanCount length.
            val startPos = IntArray(manager.spanCount)
            val endPos = IntArray(manager.spanCount)
            manager.findFirstVisibleItemPositions(startPos)
            manager.findLastVisibleItemPositions(endPos)
            return mergeEdgePositions(startPos, endPos)
        }
        /**
         * 每列最上/最下可见Items合并, 以找到最上/最下的
         */

        fun mergeEdgePositions(startPos: IntArray, endPos: IntArray): IntArray {
            // Both arrays must be non-empty. For example, startPos [3, 1] and endPos [7, 9] give
            // [1, 9]. A span with no visible item reports -1, which is skipped for the minimum.
            var minPos = startPos[0]
            var maxPos = endPos[0]
            // Starts at 1 because index 0 already seeded minPos; a one-element array skips the
            // loop entirely.
            for (i in 1..startPos.size - 1) {
                // A negative seed is replaced by the first non-negative start, so minPos ends as
                // -1 only when every span reports -1; for example [-1, 4, 2] gives 2.
                if (startPos[i] >= 0 && (minPos < 0 || minPos > startPos[i])) {
                    minPos = startPos[i]
                }
            }
            for (i in 1..endPos.size - 1) {
                // No -1 check is needed here: any real position beats -1, so maxPos stays -1 only
                // when all spans are empty.
                if (maxPos < endPos[i]) {
                    maxPos = endPos[i]
                }
            }
            return intArrayOf(minPos, maxPos)
        }

    }
}
