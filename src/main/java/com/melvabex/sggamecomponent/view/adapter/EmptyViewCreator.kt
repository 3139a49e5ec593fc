/*
 * Inflates the empty-state row layout as a KtConstraintLayout for the multi-type adapter.
 */
package com.melvabex.sggamecomponent.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.melvabex.gsbasecomponent.adapter.creator.ViewCreator
import com.melvabex.gsbasecomponent.multyAdapter.kt.KtConstraintLayout
import com.melvabex.sggamecomponent.R

internal object EmptyViewCreator : ViewCreator<KtConstraintLayout> {
    override fun createView(parent: ViewGroup): KtConstraintLayout {
        // Passing parent with attachToRoot false applies its layout params but leaves attaching to
        // the list; the cast throws if the root isn't a KtConstraintLayout.
        return LayoutInflater.from(parent.context).inflate(
            R.layout.game_item_empty, parent, false
        ) as KtConstraintLayout
    }
}
