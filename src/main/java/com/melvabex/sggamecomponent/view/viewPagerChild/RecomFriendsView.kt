/*
 * Shows recommended players in a RecyclerView, each row with a portrait, name, gender icon, status
 * text, a relation badge and one action button. setData appends the incoming items to dataList and
 * binds that list to FriendsAdapter, which builds each row through FriendsViewHolder. An EventBus
 * event carrying a uid marks matching entries as friends, then asks for a payload rebind so only
 * the badge is redrawn. The action button either opens chat or an add-buddy dialog, or searches
 * for a room through the repository and enters it.
 */
package com.melvabex.sggamecomponent.view.viewPagerChild

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.wellara.gaia.widget.commonui.SGPortraitView
import com.quavatro.ingkee.base.ui.recycleview.adapter.BaseRecyclerAdapter
import com.quavatro.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder
import com.melvabex.gs.repository.data.game.source.GSGameRepository
import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.source.api.GamePlayerRecommend
import com.melvabex.gsbasecomponent.eventbus.bean.TimeStampBean as EventBusGameApplyPlayer
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gsbasecomponent.ui.findActivity
import com.melvabex.gsbasecomponent.ui.ext.SelectorUtil
import com.melvabex.gscommoncomponent.dialog.GSHomeIMAddBuddyDialog
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams
import com.melvabex.gscommoncomponent.service.SGGameService
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.user.rx.clicks
import com.melvabex.sggamecomponent.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmOverloads
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.java.KoinJavaComponent

/**
 * Horizontal list of recommended players. It registers with EventBus at construction and again on
 * each attach, and unregisters on every detach.
 */
class RecomFriendsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :  LinearLayout(context, attrs,defStyleAttr){
    /**
     * Created once in init; setData attaches it to the RecyclerView on every call.
     */
    var adapter: FriendsAdapter
    /**
     * Nothing in this class clears the list, so items from successive setData calls add up; the
     * event handler changes entries in place.
     */
    var dataList: MutableList<GamePlayerRecommend>
    companion object{
        // Payload tag for refreshItem, so the adapter takes its payload branch and redraws only
        // the badge instead of rebinding the whole row.
        const val payloadFriendLocalUpdate = "payload_friend_local_update"
    }
    init {
        View.inflate(context, R.layout.game_view_pager_friends_layout,this)
        findViewById<RecyclerView>(R.id.recycle_view).layoutManager = LinearLayoutManager(context)
        // Registering here lets events arrive before attach; because of this, onAttachedToWindow
        // must check isRegistered, since EventBus throws when the same subscriber registers twice.
        EventBus.getDefault().register(this)
        adapter = FriendsAdapter(context)
        dataList = mutableListOf()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Skips the first attach, which init already covered, and re-registers after a detach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread, so dataList and the adapter are only touched on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventBusGameApplyPlayer) {
        // The event's timestamp field is compared with each uid; every matching index is updated.
        // For example, timestamp 42 matching entries 0 and 3 sets both friend flags to 1 and
        // refreshes both rows.
        dataList.forEachIndexed { index, gamePlayerRecommend ->
            if(event.timestamp == gamePlayerRecommend.uid){
                dataList[index].relation_tags.friend.flag = 1
                adapter.refreshItem(index,payloadFriendLocalUpdate)
            }
        }
    }

    /**
     * A null list leaves dataList unchanged, but the adapter is still attached and given dataList.
     */
    fun setData(list : List<GamePlayerRecommend>?){
        list?.run {
             dataList.addAll(this)
        }
        findViewById<RecyclerView>(R.id.recycle_view).adapter = adapter
        adapter.setData(dataList)
    }

    class FriendsAdapter(context: Context) : BaseRecyclerAdapter<GamePlayerRecommend>(context) {

        /**
         * Koin-injected repository, used only by the room search for button type 2.
         */
        private val repository by KoinJavaComponent.inject(GSGameRepository::class.java)
        /**
         * The ARouter lookup may yield null, which is why the search call further down uses a safe
         * call.
         */
        private val gameService by lazy { ARouter.getInstance().navigation(SGGameService::class.java) }
        private val jumpService by KoinJavaComponent.inject(RouteService::class.java)

        override fun onCreateBaseViewHolder(group: ViewGroup?, viewType: Int): BaseRecycleViewHolder<*> {
            val view = mInflater.inflate(R.layout.game_view_friends_item_layout,group,false)
            return FriendsViewHolder(view)
        }

        override fun onBindViewHolder(holder: BaseRecycleViewHolder<*>, position: Int) {
            (holder as FriendsViewHolder).onGetData(mData[position],position)
        }

        /**
         * Empty or null payloads fall back to a full bind. Any non-empty payload, whatever it
         * contains, goes to refreshLocal.
         */
        override fun onBindViewHolder(holder: BaseRecycleViewHolder<*>, position: Int, payloads: MutableList<Any>) {
            super.onBindViewHolder(holder, position, payloads)
            if (payloads.isNullOrEmpty()) {
                onBindViewHolder(holder,position)
            } else {
                val bean = mData[position]
                (holder as FriendsViewHolder).refreshLocal(bean,payloads)
            }
        }


        inner class FriendsViewHolder(view: View) : BaseRecycleViewHolder<GamePlayerRecommend>(view) {

            var joinRoom: TextView = view.findViewById(R.id.join_room)
            var portrait: SGPortraitView = view.findViewById(R.id.portrait)
            var buddy: TextView = view.findViewById(R.id.buddy)
            var game_status: TextView = view.findViewById(R.id.game_status)
            var name: TextView = view.findViewById(R.id.name)
            var content: ConstraintLayout = view.findViewById(R.id.content)

            /**
             * Friend takes priority over family. For example, friend flag 1 and family flag 1
             * shows the friend text. The payloads argument is not read.
             */
            fun refreshLocal(model: GamePlayerRecommend?, payloads: MutableList<Any>){
                if (model?.relation_tags?.friend?.flag == 1) {
                    buddy.visibility = View.VISIBLE
                    buddy.text = "好友"
                } else {
                    if (model?.relation_tags?.family?.flag == 1) {
                        buddy.visibility = View.VISIBLE
                        buddy.text = "同族"
                    } else {
                        buddy.visibility = View.GONE
                    }
                }
            }

            /**
             * Binds every row field and sets the click handlers. A tap on the content opens the
             * user's homepage, with uid 0 when data or uid is null.
             */
            override fun onGetData(data: GamePlayerRecommend?, position: Int) {
                content.clicks().subscribe {
                    jumpService.openUserHomepageById(data?.uid?:0L)
                }
                name.text = data?.nick
                portrait.setPortrait(data?.portrait)
                joinRoom.text = data?.go_next?.button_info
                joinRoom.clicks().subscribe {
                    // Button types other than 1 and 2 do nothing.
                    when(data?.go_next?.button_type){
                        1-> {
                            // Friends go straight to chat. Otherwise the add-buddy dialog is shown
                            // with a preset greeting, which needs findActivity to return a
                            // FragmentActivity.
                            if (data?.relation_tags?.friend?.flag == 1) {
                                // 有好友了直接跳转聊天
                                jumpService.openChat(context,ChatComeParams(data.uid,1,data.nick, data.portrait))
                            } else {
                             //弹出添加好友的弹框
                                GSHomeIMAddBuddyDialog.newInstance(
                                        ChatComeParams(data!!.uid,1,data.nick, data.portrait),
                                    "我想和你一起玩太空狼人杀")
                                    .show((findActivity(context) as FragmentActivity).supportFragmentManager,"GSHomeIMAddBuddyDialog")
                            }
                        }
                        2-> { // 跟房
                            // The room id string is parsed to Long. The search runs on io and the
                            // result is handled on the main thread, with errors sent to the shared
                            // failure toast. If the room exists, gameService enters it with the
                            // returned uid, sid, room id, and game type and model as strings;
                            // otherwise the returned tip is toasted.
                            repository.searchRoom(GSGameAction.SearchGameRoomAction(data?.go_next?.join_room?.room_id!!.toLong())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                                it?.run {
                                    if (it.exist) {
                                        gameService?.search(context,it.uid!!,it.sid, it.roomID,it.gameType.toString(),it.gameModel.toString())
                                    } else {
                                        ToastUtil.show(it.tip)
                                    }
                                }
                            }, JoinRoomFailureHandler)
                        }
                    }
                }
                // A null chain here clears the status text.
                game_status.text = data?.status_contents?.playing?.text
                // The gender icon goes in the end (right) drawable slot. SelectorUtil chooses it
                // from the predicate gender == 1.
                name.setCompoundDrawablesWithIntrinsicBounds(0, 0, SelectorUtil.select(R.drawable.common_icon_nan,R.drawable.common_icon_nv) { data?.gender == 1 },0)
                // Same badge rule as refreshLocal, so a full bind and a payload refresh produce
                // the same badge.
                if (data?.relation_tags?.friend?.flag == 1) {
                    buddy.visibility = View.VISIBLE
                    buddy.text = "好友"
                } else {
                    if (data?.relation_tags?.family?.flag == 1) {
                        buddy.visibility = View.VISIBLE
                        buddy.text = "同族"
                    } else {
                        buddy.visibility = View.GONE
                    }
                }
            }
        }
    }
}
