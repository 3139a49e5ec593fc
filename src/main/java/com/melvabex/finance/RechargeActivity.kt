/*
 * Shows the user's coin balance and a list of recharge levels, and pays for a level through
 * PayManager. onCreate wires the views, then registers observers on two view-model streams.
 * rechargeInfo fills in the balance and level list. wxOrder passes each successful order to
 * doWxPay together with payCallback. The callback shows a waiting dialog after payment, then adds
 * the paid amount to the shown balance.
 */
package com.melvabex.finance

import android.graphics.Typeface
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.melvabex.finance.model.PayResultEntity
import com.melvabex.finance.view.manager.PayCallback
import com.melvabex.finance.view.manager.PayManager
import com.melvabex.finance.viewmodel.RechargeViewModel
import com.melvabex.gsbasecomponent.activity.BaseActivity
import com.melvabex.gsbasecomponent.http.Status
import com.melvabex.gsbasecomponent.statusbar.StatusBarUtils
import com.melvabex.gsbasecomponent.ui.ToastUtil
import kotlinx.android.synthetic.main.activity_finance_recharge.*

@Route(path = "/finance/recharge")
class RechargeActivity : BaseActivity() {

    private val viewModel by viewModels<RechargeViewModel>()
    private val loadingDialog by lazy { LoadingDialog(this) }
    // Local copy of the displayed balance: set from the loaded info, then raised by each order
    // status.
    private var balance: Int = 0
    // Assigned in observe before the wxOrder observer is registered, so it is set before any order
    // reaches doWxPay.
    private lateinit var payCallback: PayCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        observe()
    }

    override fun onDestroy() {
        // The dialog is closed only if it is showing, and any error from dismissing is swallowed
        // so super.onDestroy still runs.
        if (loadingDialog.isShowing) {
            try {
                loadingDialog.dismiss()
            } catch (e: Exception) {
            }
        }
        super.onDestroy()
    }

    override fun getLayoutId() = R.layout.activity_finance_recharge

    private fun initView() {
        //设置状态栏
        StatusBarUtils.setStatusBarTranslucentWithPadding(window, true, true)
        imgBack.setOnClickListener { finish() }
        // Each selected item passes its levelId to the view model.
        rechargeItemContainer.setOnItemSelectedListener {
            viewModel.selectLevel(it.levelId)
        }
        viewModel.loadRechargeInfo()

        val typeface = Typeface.createFromAsset(assets, "fonts/ArchivoBlack-Regular.ttf")
        txtMoney.typeface = typeface
    }

    private fun observe() {
        viewModel.rechargeInfo.observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    // A success with null data changes neither the balance nor the list.
                    it.data?.let { it1 ->
                        balance = it1.balance
                        txtMoney.text = balance.toString()
                        rechargeItemContainer.setData(it1.payLevel.toList())
                    }
                }
                Status.ERROR -> {
                    // The toast appears only when the error has a message, and it shows a fixed
                    // network-error text rather than that message.
                    it.message?.let { msg ->
                        ToastUtil.show("您的网络状况不佳，请检查网络后重试")
                    }
                }
                else -> {
                }
            }
        })

        payCallback = object : PayCallback {
            override fun onPayRequested() {
            }

            override fun onPaySuccess() {
                //展示加载框
                loadingDialog.setMessage("等待支付完成")
                loadingDialog.show()
            }

            override fun onOrderStatus(entity: PayResultEntity?) {
                entity?.run {
                    // For example, a balance of 100 and a num of 60 shows 160. With a null entity
                    // the balance is kept, but the dialog is still closed and the success toast
                    // still shown.
                    balance += num
                    txtMoney.text = balance.toString()
                }
                try {
                    loadingDialog.dismiss()
                } catch (e: Exception) {
                }
                ToastUtil.show(R.string.finance_recharge_success)
            }

            override fun onPayFailed(errorCode: Int, errorMsg: String) {
                // Closes the waiting dialog and shows the error text that came from the payment.
                loadingDialog.dismiss()
                ToastUtil.show(errorMsg)
            }
        }

        viewModel.wxOrder.observe(this, Observer {
            when (it.status) {
                // Only a successful order with data starts a payment. All other statuses are
                // ignored.
                Status.SUCCESS -> {
                    it.data?.let { data ->
                        val payManager = PayManager.getInstance()
                        payManager.doWxPay(data, payCallback)
                    }

                }
                else -> {
                }
            }
        })
    }
}
