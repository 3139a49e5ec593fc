package com.melvabex.sggamecomponent.view.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.melvabex.gs.repository.data.common.SGGameEnterConfig.ShowData
import com.melvabex.gs.repository.data.game.GSGame
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gscommoncomponent.scheme.SGSchemeManage
import com.melvabex.gscommoncomponent.service.SGGameService
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSProfile
import com.melvabex.sggamecomponent.R
import io.reactivex.subjects.PublishSubject

/**
 * 游戏大厅列表：顶部头（用户、金币、家族申请数）、用户卡片与任务、入口、banner、玩友列表与底部
 * @param onItemClick 点中的位置
 * @param onTaskClick 点中用户卡片上的任务
 */
class GSGameAdapter(
    private val intentPublisher: PublishSubject<MviIntent>,
    private val onItemClick: (Int) -> Unit,
    private val onTaskClick: (GSGame.UserTask) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<GSGame>()

    fun getData(): List<GSGame> = items

    fun getItem(position: Int): GSGame = items[position]

    fun setData(list: List<GSGame>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    /** 替换 position 处的项 */
    fun addData(position: Int, item: GSGame?) {
        if (item == null || position !in items.indices) return
        items[position] = item
        notifyItemChanged(position)
    }

    /** 在 position 处插入 */
    fun add(position: Int, item: GSGame) {
        items.add(position.coerceIn(0, items.size), item)
        notifyDataSetChanged()
    }

    fun add(position: Int, list: List<GSGame>?) {
        list ?: return
        items.addAll(position.coerceIn(0, items.size), list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (items[position] == GSGame.Footer) TYPE_FOOTER else TYPE_ROW

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == TYPE_FOOTER) R.layout.game_item_footer else R.layout.game_item_row
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        val item = items[position]
        if (item == GSGame.Footer) return
        val title: TextView = view.findViewById(R.id.tv_title)
        val desc: TextView = view.findViewById(R.id.tv_desc)
        desc.text = ""
        view.setOnClickListener { onItemClick(holder.adapterPosition) }
        when (item) {
            is GSGame.Header -> {
                title.text = item.name
                if (position == 0) {
                    // 顶部头：当前用户，金币与家族申请数
                    val profile = GSUserManager.getInstance().userModel?.profile as GSProfile?
                    title.text = profile?.nick ?: item.name
                    desc.text = listOfNotNull(
                        if (item.showCoin) "金币入口" else null,
                        if (item.applyCount > 0) "家族申请 ${item.applyCount}" else null
                    ).joinToString("  ")
                }
            }
            is GSGame.GameItem -> {
                title.text = item.name ?: ""
                desc.text = "金币 ${item.score.toInt()}"
            }
            is GSGame.UserTask -> {
                title.text = item.title
                view.setOnClickListener { onTaskClick(item) }
            }
            is GSGame.Player -> {
                title.text = item.nick
                desc.text = item.gameName
                view.setOnClickListener {
                    onItemClick(holder.adapterPosition)
                    ARouter.getInstance().navigation(SGGameService::class.java)?.openUserHomePage(item.uid, item.roomId)
                }
            }
            is GSGame.GameBanner -> bindEntry(view, title, item.list.firstOrNull()?.let { ShowData(0, "", it.img, it.url, true) })
            is GSGame.FocusBannerEntry -> bindEntry(view, title, item.data)
            is GSGame.BannerEntry -> bindEntry(view, title, item.data)
            is GSGame.SingleEntry -> bindEntry(view, title, item.data)
            is GSGame.DoubleEntry -> bindEntry(view, title, item.first, item.second)
            is GSGame.PairEntry -> bindEntry(view, title, item.first, item.second)
            is GSGame.QuadEntry -> bindEntry(view, title, item.first, item.second, item.third, item.fourth)
            else -> title.text = ""
        }
    }

    /** 入口：标题为各入口名，点击打开第一个可用入口的 url */
    private fun bindEntry(view: View, title: TextView, vararg data: ShowData?) {
        val entries = data.filterNotNull()
        title.text = entries.joinToString(" | ") { it.name ?: "" }
        view.setOnClickListener {
            val url = entries.firstOrNull { it.enabled && !it.url.isNullOrEmpty() }?.url ?: return@setOnClickListener
            SGSchemeManage.execute(view.context, Uri.parse(url))
        }
    }

    companion object {
        private const val TYPE_ROW = 0
        private const val TYPE_FOOTER = 1
    }
}
