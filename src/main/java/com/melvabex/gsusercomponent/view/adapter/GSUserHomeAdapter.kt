/*
 * Shows a user's game records as list rows. onRegister ties GSUser.Record to the user_item_record
 * layout and to RecordPresenter, which fills each row with the game portrait, game name and win
 * count.
 */
package com.melvabex.gsusercomponent.view.adapter

import android.view.LayoutInflater
import android.widget.TextView
import com.wellara.gaia.widget.commonui.SGPortraitView
import com.melvabex.gs.repository.data.user.GSUser
import com.melvabex.gsbasecomponent.multyAdapter.CommonAdapter
import com.melvabex.gsbasecomponent.multyAdapter.presenter.BasePresenter
import com.melvabex.gsbasecomponent.multyAdapter.kt.KtConstraintLayout
import com.melvabex.gsusercomponent.R

class GSUserHomeAdapter : CommonAdapter<GSUser.Record>(){

    override fun onRegister() {
        super.onRegister()
        // The view factory inflates against the parent with attachToRoot false, so the parent
        // supplies layout params without adding the view; the presenter factory receives that
        // inflated view.
        register(
            GSUser.Record::class.java,
            { LayoutInflater.from(it.context).inflate(R.layout.user_item_record, it, false) as KtConstraintLayout },
            { RecordPresenter(it) }
        )
    }

    class RecordPresenter(view: KtConstraintLayout) : BasePresenter<KtConstraintLayout, GSUser.Record>(view) {

        override fun bind(data: GSUser.Record) {
            view.findViewById<SGPortraitView>(R.id.portraitView).apply {
                setImageURI(data.game_url)
            }
            view.findViewById<TextView>(R.id.tv_title).apply {
                text = data.game_name
            }
            view.findViewById<TextView>(R.id.tv_win).apply {
                // Appends the wins character to the count, so win_num 5 gives "5胜".
                text = "${data.win_num}胜"
            }

        }
    }
}
