/*
 * Shows the coins earned from a task reward as a single tappable view. The amount travels in the
 * fragment arguments that newInstance sets, and a tap anywhere on the view closes the dialog.
 */
package com.melvabex.sggamecomponent.utils.view.dialogfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.melvabex.sggamecomponent.R

/**
 * 领取任务奖励后的金币弹窗，点一下关闭
 */
class TaskRewardDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.game_dialog_task_reward, container, false)
        // A missing arguments Bundle or key yields 0, so newInstance(50) shows "获得 50 金币" and a
        // bare constructor shows 0 coins.
        view.findViewById<TextView>(R.id.tv_reward_coin).text = "获得 ${arguments?.getInt(COIN) ?: 0} 金币"
        view.setOnClickListener { dismissAllowingStateLoss() }
        return view
    }

    companion object {
        private const val COIN = "coin"

        fun newInstance(coin: Int) = TaskRewardDialogFragment().apply {
            arguments = Bundle().apply { putInt(COIN, coin) }
        }
    }
}
