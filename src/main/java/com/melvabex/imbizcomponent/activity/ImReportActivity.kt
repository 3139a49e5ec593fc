/*
 * Shows a report screen for one target: the user picks exactly one reason from six buttons, can
 * toggle a block option, and submits through ImReportViewModel.report. The selected button is
 * remembered in isCheckView and the checkbox state is kept in business, and submit reads both.
 * When the view model's reportLiveData reports success, the target is recorded in
 * ContactChangeManager and the screen closes.
 */
package com.melvabex.imbizcomponent.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.obronix.common.network.api.RspNvwaDefault
import com.melvabex.gsbasecomponent.activity.BaseMvvmActivity
import com.melvabex.gsbasecomponent.ui.startActivitySafely
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gsbasecomponent.statusbar.StatusBarUtils
import com.melvabex.gscommoncomponent.api.useraction.GsUserReportEntity
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.imbizcomponent.ContactChangeManager
import com.melvabex.imbizcomponent.R
import com.melvabex.imbizcomponent.viewmodel.ImReportViewModel
import io.reactivex.rxjava3.functions.Consumer

class ImReportActivity : BaseMvvmActivity<ImReportViewModel>(), View.OnClickListener {

    companion object {
        /**
         * Passes the target and conversation type as extras, which initView reads back under the
         * same keys.
         */
        fun start(context: Context, targetId: Long, conversationType: Int) {
            val intent = Intent(context, ImReportActivity::class.java)
            intent.putExtra("targetId", targetId)
            intent.putExtra("conversationType", conversationType)
            startActivitySafely(context, intent)
        }
    }

    /**
     * The reason button currently selected; its tag supplies the report content type.
     */
    private var isCheckView: View? = null

    var targetId: Long = -1

    var conversationType:Int = -1

    /**
     * Sent with the report; the checkbox listener sets it to "all" when checked and to an empty
     * string when unchecked.
     */
    private var business = "all"

    override fun initView() {
        StatusBarUtils.setStatusBarTranslucent(window, true)
        targetId = intent.getLongExtra("targetId", -1)
        conversationType = intent.getIntExtra("conversationType",-1)
        // A missing targetId extra defaults to -1, so the screen closes before wiring any views.
        if (targetId.toInt() == -1) {
            finish()
            return
        }
        findViewById<TextView>(R.id.togetherPull).visibility = getBlackVisibility()
        findViewById<CheckBox>(R.id.together_pull_black_action).visibility = getBlackVisibility()
        findViewById<TextView>(R.id.btn1).setOnClickListener(this)
        findViewById<TextView>(R.id.btn2).setOnClickListener(this)
        findViewById<TextView>(R.id.btn3).setOnClickListener(this)
        findViewById<TextView>(R.id.btn4).setOnClickListener(this)
        findViewById<TextView>(R.id.btn5).setOnClickListener(this)
        findViewById<TextView>(R.id.btn6).setOnClickListener(this)

        RxViewBindings.clicks(findViewById<TextView>(R.id.submit)).subscribe(Consumer<Unit> {
            if (isCheckView == null) {
                ToastUtil.show("请选择举报理由")
                return@Consumer
            }
            // The selected view's tag must parse as an integer, or toInt throws.
            val contentType = isCheckView?.tag.toString().toInt()
            viewModel.report(targetId, listOf(contentType), business)
        })

        findViewById<CheckBox>(R.id.together_pull_black_action).setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            business = if (isChecked) "all" else ""
        }
        // This runs after the listener is attached, so any change of state here also updates
        // business; for type 2 the box is unchecked, which gives an empty business if the box was
        // checked before.
        getBlackIsCheck(findViewById<CheckBox>(R.id.together_pull_black_action))

        viewModel.reportLiveData.observe(this, object : Observer<RspNvwaDefault<GsUserReportEntity>> {
            override fun onChanged(rsp: RspNvwaDefault<GsUserReportEntity>) {
                // Failed responses leave the screen open, and nothing here shows a message for
                // them.
                if (rsp.isSuccess) {
                    ToastUtil.show("举报成功")
                    // Records the reported uid as OPERATION_TYPE_3; this has no effect unless
                    // ContactChangeManager's map was initialised.
                    ContactChangeManager.addContactChangedInfo(targetId, ContactChangeManager.OPERATION_TYPE_3)
                    finish()
                }
            }
        })

        RxViewBindings.clicks(findViewById<ImageView>(R.id.icon_back)).subscribe(Consumer<Unit> {
            finish()
        })
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int = R.layout.activity_im_report_layout

    override fun getViewModelClass(): Class<ImReportViewModel> = ImReportViewModel::class.java

    override fun onClick(v: View?) {
        // Clicking the reason that is already selected is ignored, so the selection cannot be
        // toggled off.
        if (v!!.isSelected) {
            return
        }
        seSelectStatus(v)
    }

    /**
     * Clears all six buttons and then selects the clicked one, so the buttons behave as a
     * single-choice group.
     */
    private fun seSelectStatus(view: View) {
        findViewById<TextView>(R.id.btn1).isSelected = false
        findViewById<TextView>(R.id.btn2).isSelected = false
        findViewById<TextView>(R.id.btn3).isSelected = false
        findViewById<TextView>(R.id.btn4).isSelected = false
        findViewById<TextView>(R.id.btn5).isSelected = false
        findViewById<TextView>(R.id.btn6).isSelected = false
        view.isSelected = true
        setCheckedView(view)
    }

    private fun setCheckedView(view: View) {
        isCheckView = view
    }

    /**
     * 拉黑选项仅在会话类型为 2 时隐藏
     */
    private fun getBlackVisibility(): Int{
        if (conversationType == 1){
            return View.VISIBLE
        }else if (conversationType == 2){
            return View.GONE
        }
        return View.VISIBLE
    }

    /**
     * 初始化拉黑checkbox状态
     */
    private fun getBlackIsCheck(checkBox: CheckBox){
        // This matches getBlackVisibility: the box is checked unless the type is 2. For example,
        // type 1 or -1 gives a visible, checked box, and type 2 gives a hidden, unchecked box.
        when (conversationType) {
            1 -> {
                checkBox.isChecked = true
            }
            2 -> {
                checkBox.isChecked = false
            }
            else -> {
                checkBox.isChecked = true
            }
        }
    }
}
