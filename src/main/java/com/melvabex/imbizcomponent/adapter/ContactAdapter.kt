/*
 * Binds ContactProfileEntity items to rows showing a portrait and a name. onCreateBaseViewHolder
 * inflates each row and wraps it in a ContactViewHolder, and onBindViewHolder hands that holder
 * the item at its position.
 */
package com.melvabex.imbizcomponent.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.wellara.gaia.widget.commonui.SGPortraitView
import com.quavatro.ingkee.base.ui.recycleview.adapter.BaseRecyclerAdapter
import com.quavatro.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder
import com.melvabex.imbizcomponent.R
import com.melvabex.imbizcomponent.entity.ContactProfileEntity

class ContactAdapter(context: Context) : BaseRecyclerAdapter<ContactProfileEntity>(context) {

    override fun onBindViewHolder(holder: BaseRecycleViewHolder<*>, position: Int) {
        (holder as ContactViewHolder).onGetData(mData[position], position)
    }

    override fun onCreateBaseViewHolder(parent: ViewGroup?, viewType: Int): BaseRecycleViewHolder<*> {
        val view = mInflater.inflate(R.layout.item_contact, parent, false)
        return ContactViewHolder(view)
    }

    class ContactViewHolder(view: View) : BaseRecycleViewHolder<ContactProfileEntity>(view) {

        var nameView: TextView
        var portraitView: SGPortraitView
        init {
            nameView = view.findViewById<TextView>(R.id.tv_name)
            portraitView = view.findViewById<SGPortraitView>(R.id.sdv_head)
        }

        override fun onGetData(t: ContactProfileEntity?, pos: Int) {
            portraitView.setPortrait(t?.portrait)
            // The nick is used when it is non-empty; otherwise the uid is shown as text. For
            // example, a nick of "" with uid 42 shows "42", and a null item shows an empty name.
            nameView.text = if (t != null && t.nick?.isNotEmpty() == true) t.nick else t?.uid?.toString()
        }
    }
}
