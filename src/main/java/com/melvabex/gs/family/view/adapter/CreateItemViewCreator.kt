/*
 * Builds adapter row views by inflating the create-item layout into a KtConstraintLayout.
 */
package com.melvabex.gs.family.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.melvabex.gs.family.R
import com.melvabex.gsbasecomponent.adapter.creator.ViewCreator
import com.melvabex.gsbasecomponent.multyAdapter.kt.KtConstraintLayout

internal object CreateItemViewCreator : ViewCreator<KtConstraintLayout> {
    /**
     * attachToRoot is false, so the list attaches the row itself; the cast throws if the layout's
     * root is another type.
     */
    override fun createView(it: ViewGroup): KtConstraintLayout = LayoutInflater
        .from(it.context)
        .inflate(R.layout.family_item_create, it, false) as KtConstraintLayout
}
