/*
 * RecyclerView adapter over a growing list of blocked users. setData appends each loaded page and
 * announces only the inserted range, and removeItem drops one row with its removal notice. Each
 * row's unblock button hands its current adapter position to the listener set with
 * setOnUnblockListener.
 */
package com.melvabex.gscommoncomponent.setting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvabex.gscommoncomponent.R
import com.melvabex.gscommoncomponent.setting.datasource.BlackUser
import com.wellara.gaia.widget.commonui.SGPortraitView

/** The blocked users, page after page, each with its unblock button. */
class BlackListAdapter(private val context: Context) : RecyclerView.Adapter<BlackListAdapter.Holder>() {

    val data = ArrayList<BlackUser>()
    private var onUnblock: ((Int) -> Unit)? = null

    fun setOnUnblockListener(listener: (Int) -> Unit) {
        onUnblock = listener
    }

    /** Adds a loaded page after the rows already listed. */
    fun setData(page: List<BlackUser>?) {
        // The size is taken before appending: a page of 3 added to 10 rows notifies 3 inserted at
        // 10, and a null or empty page inserts 0.
        val start = data.size
        data.addAll(page.orEmpty())
        notifyItemRangeInserted(start, data.size - start)
    }

    fun removeItem(index: Int) {
        data.removeAt(index)
        notifyItemRemoved(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(context).inflate(R.layout.item_blacklist, parent, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val user = data[position]
        holder.itemView.findViewById<SGPortraitView>(R.id.portraitView).setPortraitUrl(user.portrait)
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = user.nick
        // The position is read when the button is clicked, not when the row is bound, so it stays
        // correct after earlier rows are removed.
        holder.itemView.findViewById<View>(R.id.tv_unblock).setOnClickListener { onUnblock?.invoke(holder.adapterPosition) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
