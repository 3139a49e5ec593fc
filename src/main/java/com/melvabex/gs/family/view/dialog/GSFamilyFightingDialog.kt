/*
 * Shows a bottom-aligned dialog where the user picks one of up to three purchase tiers for the
 * family given by fid and confirms payment. The dialog sends a LoadingIntent through intents().
 * Each state passed to render then fills the tier slots from plugConfig, restores the current
 * selection and wires the click handlers. selectMoney keeps selectPosition and the highlighted
 * slot in step. The pay button hands fid and the selected tier to the fightingIntent callback that
 * the caller supplies.
 */
package com.melvabex.gs.family.view.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.melvabex.gs.family.R
import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.GSFamilyIntent.FamilyFightingIntent
import com.melvabex.gs.family.GSFamilyIntent.LoadingIntent
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.family.view.manage.tab.GSFamilyInfoZTViewModel
import com.melvabex.gs.repository.mvi.MviBaseDialogFragment
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.source.api.SGFamilyPlusTapsExpendConfig
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import io.reactivex.Observable
import kotlinx.android.synthetic.main.family_dialog_fighting.*

class GSFamilyFightingDialog(
    private val fid: Long = 0L,
    private val active: Int = 0,
    private val fightingIntent: (intent: FamilyFightingIntent) -> Unit = {},
) : MviBaseDialogFragment<GSFamilyInfoZTViewModel, GSFamilyIntent, GSFamilyViewState>() {

    override fun layout(): Int = R.layout.family_dialog_fighting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here because it must be in place before onCreateDialog builds the
        // dialog. STYLE_NO_FRAME drops the default frame, so the layout and the transparent
        // background set in onResume decide the look.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Dialog)
        // Rebuilt by the system (rotation, process restore) without the family and its callback.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    // A single LoadingIntent is the only intent this dialog sends; the tier data is expected in
    // plugConfig of the states rendered afterwards.
    override fun intents(): Observable<MviIntent>? = Observable.just(LoadingIntent)

    // Index of the chosen tier, from 0 to 2. It persists across renders, so a re-render reapplies
    // the user's choice, and the pay click reads it to pick the tier.
    var selectPosition = 0

    override fun bindData() {}

    override fun initView() {}

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the keyboard state and the window settings below are
        // reapplied each time the dialog returns to the foreground.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // Full-width, bottom-aligned dialog on a transparent background
        if (dialog?.window != null) {
            val attributes = dialog?.window?.attributes
            attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
            dialog?.window?.attributes = attributes
        }
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.run {
            // requestFeature must run before the window gets its content, so it belongs here and
            // not in onResume. The code assumes the window exists as soon as super has created the
            // dialog.
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
            window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            // The animation style is set on the window attributes before the dialog is shown, so
            // it applies when the dialog appears.
            window!!.attributes.windowAnimations = R.style.AnimationBottomShow
        }
        return dialog
    }

    override fun render(state: GSFamilyViewState) {

        // Only ShowLoadingError reacts, by showing a toast. The other loading states leave the
        // current content unchanged, and every other effect state is treated as data to display.
        when (state.effectState) {
            GSFamilyViewState.EffectState.Loading -> {}
            GSFamilyViewState.EffectState.LoadingError -> {}
            GSFamilyViewState.EffectState.ShowLoading -> {}
            GSFamilyViewState.EffectState.ShowLoadingError -> {
                ToastUtil.show(state.data.errorMessage)
            }
            else -> {
                val mFTData = state.data.plugConfig
                if (mFTData != null) {
                    // The price field shows the active value passed in at construction, not a tier
                    // price.
                    price.text = "$active"
                    pay_title_tip_content.text =
                        mFTData.config.expend.official
                    // Only indexes 0 to 2 have slots. With taps [num=10, price=60] and [num=100,
                    // price=500], the third slot keeps its layout defaults; any fourth tier is
                    // ignored.
                    for ((index, sGFamilyPlusTapsExpendConfig) in mFTData.config.expend.taps.withIndex()) {
                        when (index) {
                            0 -> {
                                setCount(iv_family_fighting_box_add_1, sGFamilyPlusTapsExpendConfig.num)
                                iv_family_fighting_box_money_content_1.text =
                                    sGFamilyPlusTapsExpendConfig.price.toString()
                            }
                            1 -> {
                                setCount(iv_family_fighting_box_add_2, sGFamilyPlusTapsExpendConfig.num)
                                iv_family_fighting_box_money_content_2.text =
                                    sGFamilyPlusTapsExpendConfig.price.toString()
                            }
                            2 -> {
                                setCount(iv_family_fighting_box_add_3, sGFamilyPlusTapsExpendConfig.num)
                                iv_family_fighting_box_money_content_3.text =
                                    sGFamilyPlusTapsExpendConfig.price.toString()
                            }
                        }
                    }
                    // Reapplies the stored selection, so a later state keeps the user's choice
                    // highlighted.
                    selectMoney(
                        selectPosition,
                        mFTData.config.expend.taps
                    )
                    // Each handler captures this render's mFTData, so its clicks act on the taps
                    // list of the state that created it.
                    RxViewBindings.clicks(iv_family_fighting_1)
                        .subscribe {
                            selectMoney(
                                0,
                                mFTData.config.expend.taps
                            )
                        }
                    RxViewBindings.clicks(iv_family_fighting_2)
                        .subscribe {
                            // Slots 2 and 3 check the list size, so a config with fewer tiers
                            // leaves those slots unselectable.
                            if (mFTData.config.expend.taps.size > 1) {
                                selectMoney(
                                    1,
                                    mFTData.config.expend.taps
                                )
                            }
                        }
                    RxViewBindings.clicks(iv_family_fighting_3)
                        .subscribe {
                            if (mFTData.config.expend.taps.size > 2) {
                                selectMoney(
                                    2,
                                    mFTData.config.expend.taps
                                )
                            }
                        }
                    RxViewBindings.clicks(iv_pay_bg)
                        .subscribe {
                            // selectMoney last set selectPosition, so it points at the highlighted
                            // tier. The callback receives fid and that tier; the dialog itself
                            // neither dismisses nor pays here.
                            val config = mFTData.config.expend.taps[selectPosition] as? SGFamilyPlusTapsExpendConfig
                            if (config != null) {
                                fightingIntent.invoke(
                                    FamilyFightingIntent(
                                        fid, config
                                    )
                                )
                            }
                        }
                }
            }
        }

    }

    private fun selectMoney(
        index: Int,
        taps: List<SGFamilyPlusTapsExpendConfig>,
    ) {
        // The index is stored before the views change, so the pay click and the next render see
        // the new choice. An index outside 0 to 2 updates only this field.
        selectPosition = index
        when (index) {
            0 -> {
                // Exactly one slot shows both its highlight and check overlays. The total text
                // shows that tier's price; for example, index 1 with price 60 shows 60.
                iv_family_fighting_1_sed.visibility = View.VISIBLE
                iv_family_fighting_2_sed.visibility = View.GONE
                iv_family_fighting_3_sed.visibility = View.GONE
                iv_family_fighting_1_sed_ok.visibility = View.VISIBLE
                iv_family_fighting_2_sed_ok.visibility = View.GONE
                iv_family_fighting_3_sed_ok.visibility = View.GONE
                val config = taps[0]
                tv_play_money_count.text =
                    config.price.toString()
            }
            1 -> {
                iv_family_fighting_1_sed.visibility = View.GONE
                iv_family_fighting_2_sed.visibility = View.VISIBLE
                iv_family_fighting_3_sed.visibility = View.GONE
                iv_family_fighting_1_sed_ok.visibility = View.GONE
                iv_family_fighting_2_sed_ok.visibility = View.VISIBLE
                iv_family_fighting_3_sed_ok.visibility = View.GONE
                val config = taps[1]
                tv_play_money_count.text =
                    config.price.toString()
            }
            2 -> {
                iv_family_fighting_1_sed.visibility = View.GONE
                iv_family_fighting_2_sed.visibility = View.GONE
                iv_family_fighting_3_sed.visibility = View.VISIBLE
                iv_family_fighting_1_sed_ok.visibility = View.GONE
                iv_family_fighting_2_sed_ok.visibility = View.GONE
                iv_family_fighting_3_sed_ok.visibility = View.VISIBLE
                val config = taps[2]
                tv_play_money_count.text =
                    config.price.toString()
            }
        }
    }

    private fun setCount(imageView: ImageView, num: Int) {
        // Maps the tier count to its badge image. For example, num 10 picks
        // iv_family_fighting_add_10, and any value other than 1, 10 or 100, such as 5, falls back
        // to the badge for 1.
        when (num) {
            1 -> {
                R.drawable.iv_family_fighting_add_1
            }
            10 -> {
                R.drawable.iv_family_fighting_add_10
            }
            100 -> {
                R.drawable.iv_family_fighting_add_100
            }
            else -> R.drawable.iv_family_fighting_add_1
        }.also { imageView.setImageResource(it) }
    }

    fun showAllowingStateLoss(manager: FragmentManager, tag: String) {
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, where commit would throw IllegalStateException. Such a transaction can be lost on
        // restore, and onCreate dismisses a restored instance anyway.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

}
