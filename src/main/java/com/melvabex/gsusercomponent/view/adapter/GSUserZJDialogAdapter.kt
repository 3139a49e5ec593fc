/*
 * Binds game records into the rows of a dialog list, using the same register pattern as
 * GSUserHomeAdapter but with the user_item_dialog_record layout. RecordPresenter shows each
 * record's portrait, name and win count, and splits the win percentage across two views: a number
 * view and a separate suffix view that holds the "%" sign.
 */
package com.melvabex.gsusercomponent.view.adapter

import android.view.LayoutInflater
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.melvabex.gs.repository.data.user.GSUser
import com.melvabex.gsbasecomponent.multyAdapter.CommonAdapter
import com.melvabex.gsbasecomponent.multyAdapter.presenter.BasePresenter
import com.melvabex.gsbasecomponent.multyAdapter.kt.KtConstraintLayout
import com.melvabex.gsusercomponent.R

class GSUserZJDialogAdapter : CommonAdapter<GSUser.Record>() {

    override fun onRegister() {
        super.onRegister()
        register(
            GSUser.Record::class.java,
            { LayoutInflater.from(it.context).inflate(R.layout.user_item_dialog_record, it, false) as KtConstraintLayout },
            { RecordPresenter(it) }
        )
    }

    class RecordPresenter(view: KtConstraintLayout) :
        BasePresenter<KtConstraintLayout, GSUser.Record>(view) {


        override fun bind(data: GSUser.Record) {
            view.findViewById<SimpleDraweeView>(R.id.portraitView).apply {
                setImageURI(data.game_url)
            }
            view.findViewById<TextView>(R.id.tv_name).apply {
                text = data.game_name
            }
            view.findViewById<TextView>(R.id.tv_game_max_win).apply {
                text = "${data.win_num}"
            }
            // Removes every "%" before parsing the rest as an Int, so "45%" becomes "45".
            var winnum =  data.win_percent.replace("%", "")
            // A positive value shows its number with "%" in the suffix view, so "45%" gives "45"
            // and "%". A zero or negative value such as "0%" shows "-" and blanks the suffix.
            if (winnum.toInt() > 0) {
                view.findViewById<TextView>(R.id.tv_game_win_percent_end).apply {
                    text = "%"
                }
            }else {
                winnum = "-"
                view.findViewById<TextView>(R.id.tv_game_win_percent_end).apply {
                    text = ""
                }
            }
            // The text is set after the branch, so both cases share this one assignment of either
            // the number or "-".
            view.findViewById<TextView>(R.id.tv_game_win_percent).apply {
                text = winnum
            }

        }
    }
}
