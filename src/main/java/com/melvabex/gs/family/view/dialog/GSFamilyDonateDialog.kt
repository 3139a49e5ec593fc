/*
 * Shows the family's funds and, once the donate config arrives, the price of its first donate
 * option. On start the dialog emits DonateConfigIntent to GSFamilyInfoZTViewModel. Each rendered
 * state that carries a config rebinds the donate button, so a tap sends a FamilyDonateIntent for
 * fid and that option through donateIntent.
 */
package com.melvabex.gs.family.view.dialog

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.R
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.family.view.manage.tab.GSFamilyInfoZTViewModel
import com.melvabex.gs.repository.mvi.MviBaseDialogFragment
import com.melvabex.gs.repository.mvi.MviIntent
import io.reactivex.Observable

/**
 * Donates coins to the family funds at the donate config's price; the donation itself is sent by
 * the page that opened the dialog.
 */
class GSFamilyDonateDialog(
    private val fid: Long,
    private val money: Int,
    private val donateIntent: (intent: GSFamilyIntent.FamilyDonateIntent) -> Unit,
) : MviBaseDialogFragment<GSFamilyInfoZTViewModel, GSFamilyIntent, GSFamilyViewState>() {

    override fun layout(): Int = R.layout.family_dialog_donate

    override fun intents(): Observable<MviIntent>? = Observable.just(GSFamilyIntent.DonateConfigIntent)

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_donate_money).text = "家族资金 $money"
    }

    override fun bindData() {}

    override fun render(state: GSFamilyViewState) {
        // A state with no config, or with an empty list of options, leaves the price text and the
        // button untouched.
        val tap = state.data.donateConfig?.config?.expend?.taps?.firstOrNull() ?: return
        requireView().findViewById<TextView>(R.id.tv_donate_price).text = "捐献 ${tap.price} 金币"
        // The listener is replaced on every render, so a tap always uses the option from the
        // latest config.
        requireView().findViewById<View>(R.id.tv_donate).setOnClickListener {
            donateIntent(GSFamilyIntent.FamilyDonateIntent(fid, tap))
        }
    }

    fun showAllowingStateLoss(manager: FragmentManager, tag: String) {
        // The dialog can be added after the host's state is saved, which a plain commit would
        // reject.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }
}
