/*
 * Shows the family screens' rows in one multi-type list: onRegisterWithType ties each GSFamily
 * subtype to a view creator that inflates its layout and a presenter that fills it. dataList is
 * the shared state; setData and both addData overloads rebuild it with a full refresh, while
 * setItem and removeItem touch a single row. Taps on member, application, box and task rows become
 * MviIntents pushed onto intents; the member, application and reward-claim intents carry the row's
 * index looked up at tap time. Member taps go to the companion's listener, and zlLevel, set
 * through showZLLevel, limits which member rows offer the elder action.
 */
package com.melvabex.gs.family.view.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.facebook.drawee.view.SimpleDraweeView
import com.melvabex.gs.family.CreateFamilyTracker
import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.R
import com.melvabex.gs.family.view.create.GSCreateFamilyActivity
import com.melvabex.gs.repository.data.family.FamilyRecommend
import com.melvabex.gs.repository.data.family.GSFamily
import com.melvabex.gs.repository.data.family.Level
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gsbasecomponent.adapter.creator.PresenterCreator
import com.melvabex.gsbasecomponent.adapter.creator.ViewCreator
import com.melvabex.gsbasecomponent.multyAdapter.BaseListAdapter
import com.melvabex.gsbasecomponent.multyAdapter.kt.KtConstraintLayout
import com.melvabex.gsbasecomponent.multyAdapter.presenter.BasePresenter
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import org.koin.java.KoinJavaComponent

class SGFamilyDataAdapter(val fragmentManager: FragmentManager, val intents: PublishSubject<MviIntent>) :
    BaseListAdapter<GSFamily>() {

    /**
     * The same mapping is registered whatever conversationType is. ApplyItem and Placeholder share
     * one layout and presenter, and AddItem takes the empty-review layout; the factory references
     * build nested presenters, while the lambdas build inner ones, which need this adapter's
     * intents and dataList.
     */
    override fun onRegisterWithType(conversationType: Int) {
        register(GSFamily.RecommendFamily::class.java, RecommendItemInflater, RecommendFamilyPresenterFactory::createPresenter)
        register(GSFamily.ApplyItem::class.java, EmptyItemViewCreator, EmptyPresenterFactory::createPresenter)
        register(GSFamily.GSFamilyCreateHeader::class.java, CreateItemViewCreator, CreatePresenterFactory::createPresenter)
        register(GSFamily.Header::class.java, HeaderViewCreator, HeaderPresenterFactory::createPresenter)
        register(GSFamily.Footer::class.java, FooterViewCreator, FooterPresenterFactory::createPresenter)
        register(GSFamily.FamilyMemberTitle::class.java, TitleItemViewCreator, FamilyHolderFactory::createPresenter)
        register(GSFamily.FamilyInfoKT::class.java, FamilyKtItemInflater, FamilyTypeHolderFactory::createPresenter)
        // KTMember, Member and ApplicationMember all bind through MemberRowPresenter, which picks
        // its behaviour from the subtype, so each differs only in layout.
        register(GSFamily.KTMember::class.java, MemberKtItemInflater) { MemberRowPresenter(it) }
        register(GSFamily.Member::class.java, MemberItemInflater) { MemberRowPresenter(it) }
        register(GSFamily.FamilyTopTask::class.java, FamilyTaskTopInflater) { TopTaskPresenter(it) }
        register(GSFamily.FamilyTask::class.java, FamilyTaskItemInflater) { TaskPresenter(it) }
        // An application under review gets its own layout but a presenter that binds nothing, so
        // its row shows only what the layout holds.
        register(GSFamily.ApplicationReviewMember::class.java, MemberApplicationReviewInflater) { EmptyPresenter(it) }
        register(GSFamily.ApplicationMember::class.java, MemberApplicationViewCreator) { MemberRowPresenter(it) }
        register(GSFamily.AddItem::class.java, MemberApplicationReviewEmptyInflater, EmptyPresenterFactory::createPresenter)
        register(GSFamily.Placeholder::class.java, EmptyItemViewCreator, EmptyPresenterFactory::createPresenter)
    }

    /**
     * A member's row: the user page on a tap; in the member management a manager may remove the
     * member or make them an elder (or a member again), in the applications agree or refuse.
     */
    inner class MemberRowPresenter(view: KtConstraintLayout) : BasePresenter<KtConstraintLayout, GSFamily>(view) {
        /**
         * The KTMember branch touches neither action view, so they keep what the layout gives
         * them; only the Member branch sets their visibility.
         */
        override fun bind(data: GSFamily) {
            val title = view.findViewById<TextView>(R.id.tv_title)
            val action = view.findViewById<TextView>(R.id.tv_action)
            val action2 = view.findViewById<TextView>(R.id.tv_action2)
            // the row's place when tapped: rows above it may have gone since it was bound
            val position = { dataList.indexOf(data) }
            when (data) {
                is GSFamily.KTMember -> {
                    title.text = data.nick
                    view.setOnClickListener { listener.onMemberClick(data.uid, 0L, data.nick) }
                }
                is GSFamily.Member -> {
                    title.text = data.nick
                    view.setOnClickListener { listener.onMemberClick(data.uid, 0L, data.nick) }
                    action.text = "移除"
                    // The removal intent carries uid, familyId and the row's index at tap time.
                    action.setOnClickListener { intents.onNext(GSFamilyIntent.MemberActionIntent(data.uid, data.familyId, position())) }
                    // The target level toggles: a row at ZL gets CY (cancel elder), any other
                    // level gets ZL (set elder), and the label follows that target.
                    val elder = if (data.level == Level.ZL) Level.CY else Level.ZL
                    action2.text = if (elder == Level.ZL) "设为长老" else "取消长老"
                    // an elder and up removes, a vice chief and up names elders, each only below their own rank;
                    // set/cancel elder is offered only on rows up to the elder config's level (none while it is 0)
                    val rank = GSUserManager.getInstance().userModel?.profile?.identity ?: 0
                    // Equal ranks never act on each other: a viewer of rank 3 sees neither action
                    // on a rank-3 row, since data.level.num < rank fails.
                    action.visibility = if (rank >= Level.ZL.num && data.level.num < rank) View.VISIBLE else View.GONE
                    action2.visibility = if (rank >= Level.FZZ.num && data.level.num < rank && data.level.num <= zlLevel) View.VISIBLE else View.GONE
                    // The target level is fixed when bound, so after a change the row must be
                    // rebound (setItem or a refresh) before the next tap flips it back.
                    action2.setOnClickListener { intents.onNext(GSFamilyIntent.ZLLevelIntent(data.familyId, data.uid, elder, position())) }
                }
                is GSFamily.ApplicationMember -> {
                    title.text = data.nick
                    view.setOnClickListener { listener.onMemberClick(data.uid, 0L, data.nick) }
                    action.text = "同意"
                    // Agree and refuse both send familyId, uid and the index at tap time.
                    action.setOnClickListener { intents.onNext(GSFamilyIntent.AgreeApplyIntent(data.familyId, data.uid, position())) }
                    action2.text = "拒绝"
                    action2.setOnClickListener { intents.onNext(GSFamilyIntent.RefuseApplyIntent(data.familyId, data.uid, position())) }
                }
                else -> {}
            }
        }
    }

    /** The family's activity today and its boxes; a box whose activity is reached opens, and shows what it gave. */
    inner class TopTaskPresenter(view: KtConstraintLayout) : BasePresenter<KtConstraintLayout, GSFamily.FamilyTopTask>(view) {
        /**
         * The tap handlers use opened and ready as captured here, so ready indexes jewelBox, not
         * the list's rows.
         */
        override fun bind(data: GSFamily.FamilyTopTask) {
            view.findViewById<TextView>(R.id.tv_title).text = "今日活跃 ${data.allActivity}"
            // The last box in list order with state 3 counts as the opened one; with none, the
            // description is empty and its tap does nothing.
            val opened = data.jewelBox.lastOrNull { it.state == 3 }
            view.findViewById<TextView>(R.id.tv_desc).text = opened?.let { "开出 ${it.random}" } ?: ""
            view.findViewById<TextView>(R.id.tv_desc).setOnClickListener {
                // The opened box's scheme is sent only when it is non-null and non-empty.
                opened?.scheme?.takeIf { it.isNotEmpty() }?.let { intents.onNext(GSFamilyIntent.TaskSchemeIntent(it)) }
            }
            val box = view.findViewById<TextView>(R.id.tv_action)
            // The first box with state 1 is the one offered: for states [3, 1, 1], opened is box
            // 0, ready is 1, the label becomes "开启宝箱" and a tap sends
            // JewelIntent(jewelBox[1].boxId, 1).
            val ready = data.jewelBox.indexOfFirst { it.state == 1 }
            box.text = if (ready < 0) "宝箱" else "开启宝箱"
            box.setOnClickListener {
                // With no ready box the tap only hands Unit to BoxClaimToastConsumerA and sends no
                // intent.
                if (ready < 0) BoxClaimToastConsumerA.accept(Unit)
                else intents.onNext(GSFamilyIntent.JewelIntent(data.jewelBox[ready].boxId, ready))
            }
        }
    }

    /** A task: run its scheme while not done, claim its reward once done. */
    inner class TaskPresenter(view: KtConstraintLayout) : BasePresenter<KtConstraintLayout, GSFamily.FamilyTask>(view) {
        override fun bind(data: GSFamily.FamilyTask) {
            view.findViewById<TextView>(R.id.tv_title).text = data.title
            view.findViewById<TextView>(R.id.tv_desc).text = data.desc
            val action = view.findViewById<TextView>(R.id.tv_action)
            // State 0 means still to do, 1 claimable, any other value already claimed; the click
            // below branches on the same values.
            action.text = when (data.state) { 0 -> "去完成"; 1 -> "领取"; else -> "已领取" }
            action.setOnClickListener {
                when (data.state) {
                    // The task's skip is sent as the scheme to run.
                    0 -> intents.onNext(GSFamilyIntent.TaskSchemeIntent(data.skip))
                    // The row's index is looked up at tap time, so it is -1 once the row is gone.
                    1 -> intents.onNext(GSFamilyIntent.ReceiveIntent(data.groupId, dataList.indexOf(data)))
                    else -> TaskCompletedToastConsumer.accept(Unit)
                }
            }
        }
    }

    /** Replaces the rows; null shows none. */
    fun setData(list: List<GSFamily>?) {
        // Clearing here and letting addData append means one notifyDataSetChanged for the whole
        // swap.
        dataList.clear()
        addData(list)
    }

    /** Appends a next page. */
    fun addData(list: List<GSFamily>?) {
        // A null list appends nothing but still refreshes every row.
        dataList.addAll(list.orEmpty())
        notifyDataSetChanged()
    }

    /** Inserts a next page at position (above a footer row), or at the start while there are no rows. */
    fun addData(position: Int, list: List<GSFamily>?) {
        // The position is clamped to the list: with 4 rows, 10 inserts at 4 (the end) and -2 at 0.
        dataList.addAll(position.coerceIn(0, dataList.size), list.orEmpty())
        notifyDataSetChanged()
    }

    /**
     * No range check: an index outside dataList throws, unlike removeItem.
     */
    fun getItem(position: Int): GSFamily = dataList[position]

    fun setItem(position: Int, item: GSFamily) {
        // Also unchecked; only this row is rebound.
        dataList[position] = item
        notifyItemChanged(position)
    }

    /**
     * Same as setItem under another name.
     */
    fun updateItem(position: Int, item: GSFamily) = setItem(position, item)

    fun removeItem(position: Int) {
        // Out-of-range positions, including -1 from an indexOf lookup, are ignored.
        if (position !in dataList.indices) return
        dataList.removeAt(position)
        // notifyItemRemoved shifts later rows without rebinding them, which is why the presenters
        // look their index up at tap time rather than keeping the bound position.
        notifyItemRemoved(position)
    }

    /** The level up to which the members' rows offer to set an elder (the elder config). */
    var zlLevel = 0
        /**
         * Only showZLLevel changes it, so each change comes with a refresh.
         */
        private set

    fun showZLLevel(level: Int) {
        zlLevel = level
        // Every Member row's elder action depends on zlLevel, so all rows are rebound.
        notifyDataSetChanged()
    }

    /**
     * Every caller in this adapter passes 0L as imId.
     */
    fun interface MemberClickListener {
        fun onMemberClick(uid: Long, imId: Long, nick: String)
    }

    companion object {
        /**
         * The getter asks Koin for RouteService on each access rather than holding one.
         */
        private val route: RouteService get() = KoinJavaComponent.get(RouteService::class.java)

        /** A member's row opens the member's user page. */
        val listener = MemberClickListener { uid, imId, _ -> route.openUserHomepage(uid, imId, 0) }
    }

    /** A family of a list: its card opens the family's page; the rank lists show its place. */
    class RecommendFamilyPresenter(view: KtConstraintLayout) : BasePresenter<KtConstraintLayout, GSFamily.RecommendFamily>(view) {
        /**
         * Unlike the inner presenters this one is nested, and it reaches route through the
         * companion.
         */
        override fun bind(data: GSFamily.RecommendFamily) {
            view.findViewById<SimpleDraweeView>(R.id.iv_family_avatar).setImageURI(data.avatar)
            view.findViewById<TextView>(R.id.tv_family_name).text = data.name
            view.findViewById<TextView>(R.id.tv_family_desc).text = data.desc
            // Members over capacity: 12 members of 50 shows "12/50".
            view.findViewById<TextView>(R.id.tv_family_count).text = "${data.total}/${data.maxMember}"
            view.findViewById<TextView>(R.id.tv_family_rank).text =
                if (data.recommend == FamilyRecommend.RECOMMEND) "" else (data.position + 1).toString()
            view.setOnClickListener { route.openFamilyManagerById(context, data.id) }
        }
    }

    /** The create entry above the recommended families. */
    class CreatePresenter(view: KtConstraintLayout) : BasePresenter<KtConstraintLayout, GSFamily>(view) {
        override fun bind(data: GSFamily) {
            view.setOnClickListener {
                // The click is tracked before the create screen starts.
                CreateFamilyTracker.trackCreateFamilyClick()
                context.startActivity(Intent(context, GSCreateFamilyActivity::class.java))
            }
        }
    }

    /** The empty row, the rank header and the footer show their layout's text only. */
    class EmptyPresenter(view: KtConstraintLayout) : BasePresenter<KtConstraintLayout, GSFamily>(view) {
        override fun bind(data: GSFamily) {}
    }

    class HeaderPresenter(view: KtConstraintLayout) : BasePresenter<KtConstraintLayout, GSFamily>(view) {
        override fun bind(data: GSFamily) {}
    }

    class FooterPresenter(view: KtConstraintLayout) : BasePresenter<KtConstraintLayout, GSFamily>(view) {
        override fun bind(data: GSFamily) {}
    }

    class TitlePresenter(view: KtConstraintLayout) : BasePresenter<KtConstraintLayout, GSFamily.FamilyMemberTitle>(view) {
        override fun bind(data: GSFamily.FamilyMemberTitle) {
            // The count follows the title in brackets: a title with total 8 reads "title(8)".
            view.findViewById<TextView>(R.id.tv_title).text = "${data.title}(${data.total})"
        }
    }

    /** The card of a family the user is not in, above its members. */
    class FamilyInfoKTPresenter(view: KtConstraintLayout) : BasePresenter<KtConstraintLayout, GSFamily.FamilyInfoKT>(view) {
        /**
         * Unlike the recommended card, it sets no click listener and shows no rank.
         */
        override fun bind(data: GSFamily.FamilyInfoKT) {
            view.findViewById<SimpleDraweeView>(R.id.iv_family_avatar).setImageURI(data.avatar)
            view.findViewById<TextView>(R.id.tv_family_name).text = data.name
            view.findViewById<TextView>(R.id.tv_family_desc).text = data.desc
            // This type names its capacity max_member rather than maxMember.
            view.findViewById<TextView>(R.id.tv_family_count).text = "${data.total}/${data.max_member}"
        }
    }

    /**
     * An RxJava Consumer that, when given Unit, opens the user page of the member it was built
     * with through the shared listener.
     */
    class FamilyLoadConsumer(val member: GSFamily.Member) : Consumer<Unit> {
        override fun accept(unit: Unit) {
            listener.onMemberClick(member.uid, 0L, member.nick)
        }
    }

    /**
     * Builds the TitlePresenter for FamilyMemberTitle rows.
     */
    object FamilyHolderFactory : PresenterCreator<KtConstraintLayout, TitlePresenter> {
        override fun createPresenter(parent: KtConstraintLayout): TitlePresenter {
            return TitlePresenter(parent)
        }
    }

    /**
     * Builds the FamilyInfoKTPresenter for FamilyInfoKT rows.
     */
    object FamilyTypeHolderFactory : PresenterCreator<KtConstraintLayout,FamilyInfoKTPresenter> {
        override fun createPresenter(parent: KtConstraintLayout): FamilyInfoKTPresenter {
            return FamilyInfoKTPresenter(parent)
        }
    }

    /**
     * Each inflater passes attachToRoot false so that the list attaches the row itself; the cast
     * needs the layout's root to be a KtConstraintLayout, or it throws ClassCastException.
     */
    object FamilyKtItemInflater : ViewCreator<KtConstraintLayout> {
        override fun createView(parent: ViewGroup): KtConstraintLayout {
            return LayoutInflater.from(parent.context).inflate(R.layout.family_item_family_kt, parent, false) as KtConstraintLayout
        }
    }

    /**
     * Layout for Member rows.
     */
    object MemberItemInflater : ViewCreator<KtConstraintLayout> {
        override fun createView(parent: ViewGroup): KtConstraintLayout {
            return LayoutInflater.from(parent.context).inflate(R.layout.family_item_member, parent, false) as KtConstraintLayout
        }
    }

    /**
     * Layout for the row with today's activity and the boxes.
     */
    object FamilyTaskTopInflater : ViewCreator<KtConstraintLayout> {
        override fun createView(parent: ViewGroup): KtConstraintLayout {
            return LayoutInflater.from(parent.context).inflate(R.layout.family_item_family_task_top, parent, false) as KtConstraintLayout
        }
    }

    /**
     * Layout for KTMember rows.
     */
    object MemberKtItemInflater : ViewCreator<KtConstraintLayout> {
        override fun createView(parent: ViewGroup): KtConstraintLayout {
            return LayoutInflater.from(parent.context).inflate(R.layout.family_item_member_kt, parent, false) as KtConstraintLayout
        }
    }

    /**
     * Layout for each task row.
     */
    object FamilyTaskItemInflater : ViewCreator<KtConstraintLayout> {
        override fun createView(parent: ViewGroup): KtConstraintLayout {
            return LayoutInflater.from(parent.context).inflate(R.layout.family_item_family_task, parent, false) as KtConstraintLayout
        }
    }

    /**
     * Layout for applications under review.
     */
    object MemberApplicationReviewInflater : ViewCreator<KtConstraintLayout>{
        override fun createView(parent: ViewGroup): KtConstraintLayout {
            return LayoutInflater.from(parent.context).inflate(R.layout.family_item_member_application_review, parent, false) as KtConstraintLayout
        }
    }

    /**
     * Layout for the AddItem row.
     */
    object MemberApplicationReviewEmptyInflater : ViewCreator<KtConstraintLayout>{
        override fun createView(parent: ViewGroup): KtConstraintLayout {
            return LayoutInflater.from(parent.context).inflate(R.layout.family_item_member_application_review_empty, parent, false) as KtConstraintLayout
        }
    }

    /**
     * Layout for every RecommendFamily card.
     */
    object RecommendItemInflater : ViewCreator<KtConstraintLayout> {
        override fun createView(parent: ViewGroup): KtConstraintLayout {
            return LayoutInflater.from(parent.context).inflate(R.layout.family_item_recommend, parent, false) as KtConstraintLayout
        }
    }

}
