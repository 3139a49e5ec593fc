/*
 * Shows the tasks of one activity as rows, and draws any non-GSTask item as an error row whose tap
 * calls onRetry. Each task row's action button follows taskStatus. Status 1 (STATUS_DONE) offers
 * the reward through onReward, status 2 (STATUS_REWARDED) disables the button, and any other value
 * sends the task's schema to onScheme. markRewarded sets one row to 2 in place without reloading
 * the list.
 */
package com.melvabex.sggamecomponent.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvabex.gs.repository.data.game.GSTask
import com.melvabex.gsbasecomponent.presenter.data.PresenterData
import com.melvabex.sggamecomponent.R

/**
 * 游戏任务列表：未完成的任务去执行它的 scheme，已完成的可领奖，已领过的只显示；加载失败时一行重试
 * @param activityId 任务所属活动
 */
class GSTaskAdapter(
    private val onScheme: (String) -> Unit,
    private val onReward: (groupId: Long, position: Int) -> Unit,
    private val onRetry: () -> Unit,
    private val activityId: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<PresenterData>()

    fun setItems(list: List<PresenterData>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /** 领奖成功后该行改为已领取 */
    fun markRewarded(position: Int) {
        (items.getOrNull(position) as? GSTask)?.let {
            // A position past the end, or one on an error row, is ignored.
            it.taskStatus = STATUS_REWARDED
            notifyItemChanged(position)
        }
    }

    override fun getItemCount() = items.size

    /**
     * The view type follows the item's class, not its status.
     */
    override fun getItemViewType(position: Int) = if (items[position] is GSTask) TYPE_TASK else TYPE_ERROR

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == TYPE_TASK) R.layout.game_item_task else R.layout.game_item_task_error
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        val task = items[position] as? GSTask
        // Error rows bind only the retry click.
        if (task == null) {
            view.setOnClickListener { onRetry() }
            return
        }
        view.findViewById<TextView>(R.id.tv_task_title).text = task.taskTitle
        view.findViewById<TextView>(R.id.tv_task_content).text = task.taskContent
        view.findViewById<TextView>(R.id.tv_task_reward).text = "+${task.taskGoldReward}"
        val action = view.findViewById<TextView>(R.id.tv_task_action)
        action.text = when (task.taskStatus) {
            STATUS_DONE -> "领取"
            STATUS_REWARDED -> "已领取"
            else -> "去完成"
        }
        action.isEnabled = task.taskStatus != STATUS_REWARDED
        action.setOnClickListener {
            // Both the status and the position are read at tap time. A row that has moved since
            // binding therefore reports its current position, which may be -1 (NO_POSITION) if it
            // has left the adapter.
            if (task.taskStatus == STATUS_DONE) onReward(task.group_id, holder.adapterPosition) else onScheme(task.schema)
        }
    }

    companion object {
        private const val TYPE_TASK = 0
        private const val TYPE_ERROR = 1
        const val STATUS_DONE = 1
        const val STATUS_REWARDED = 2
    }
}
