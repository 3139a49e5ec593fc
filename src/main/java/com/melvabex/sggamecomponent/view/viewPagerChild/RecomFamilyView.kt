/*
 * Renders one recommended-family row: avatar, name with a level badge, member count, rank text,
 * bulletin, and a join button whose state depends on the viewer's apply info. setData stores the
 * family and apply info in mData and mApply, fills the views, and picks one join state: hidden,
 * full, join, or applied. Tapping join calls familyRepository.applyFamily on an io thread and
 * switches the button to the applied style when the result is true. A ValueBean event whose value
 * equals mData's family_id makes the same switch, so an application made elsewhere updates this
 * row while it is registered with EventBus between attach and detach.
 */
package com.melvabex.sggamecomponent.view.viewPagerChild

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.quavatro.ingkee.base.ui.image.DensityUtil
import com.quavatro.ingkee.base.utils.AppContextHolder
import com.melvabex.gs.repository.data.family.api.GSFamilyRepository
import com.melvabex.gs.repository.middleware.action.GSFamilyAction as FamilyAction
import com.melvabex.gs.repository.source.api.GameFamilyApplyInfo
import com.melvabex.gs.repository.source.api.GameFamilyRecommend
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.gsbasecomponent.eventbus.bean.ValueBean as EventBusGameFamilyApply
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.sggamecomponent.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmOverloads
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.java.KoinJavaComponent.inject

/**
 *
 * @desc 推荐家族列表的item条目
 *
 */
class RecomFamilyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    /**
     * Both dependencies are resolved lazily through Koin the first time they are used.
     */
    private val jumpService: RouteService by inject(RouteService::class.java)
    private val familyRepository: GSFamilyRepository by inject(GSFamilyRepository::class.java)

    /**
     * These hold the arguments of the last setData call; onEventMainThread reads mData and
     * rewrites mApply's status and family_id.
     */
    var mData: GameFamilyRecommend? = null
    var mApply: GameFamilyApplyInfo? = null

    init {
        View.inflate(context, R.layout.game_view_pager_family_layout, this)
        // Registered here and again on each attach so apply events raised elsewhere can update
        // this item; onDetachedFromWindow unregisters it.
        EventBus.getDefault().register(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The isRegistered check is needed because init has already registered this view, and
        // EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering here pairs with onAttachedToWindow, which registers again if the view is
        // reattached.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventBusGameFamilyApply) {
        // Only an event naming this row's family changes it; mApply then gets status 1 and this
        // family's id, the same state the successful click path writes.
        if ( mData?.family_id == event.value) {
            applyAppliedStyle(findViewById(R.id.join))
            mApply?.status=1
            mApply?.family_id=mData?.family_id?.toInt() ?: 0
        }
    }

    private fun applyJoinStyle(apply: TextView) {
        apply.text = "加入"
        apply.setTextColor(Color.parseColor("#FC7D05"))
        apply.setBackgroundResource(R.drawable.shape_f6f6f6_14dp)
        // Join uses 18dp horizontal padding; the full and applied styles use 11dp with grey text.
        apply.setPadding(toPx(18f),toPx(3.5f),toPx(18f),toPx(3.5f))
    }

    private fun applyFullStyle(apply: TextView) {
        apply.text = "已满员"
        apply.setTextColor(context.resources.getColor(R.color.color_B6B5B6))
        apply.setBackgroundResource(R.drawable.shape_fafafa_14dp)
        apply.setPadding(toPx(11f),toPx(3.5f),toPx(11f),toPx(3.5f))
    }

    /**
     * The dp conversion uses the application context, not this view's context.
     */
    fun toPx(dp: Float): Int =
        DensityUtil.dpToPx(AppContextHolder.getAppContext(), dp)

    private fun applyAppliedStyle(apply: TextView) {
        apply.text = "已申请"
        apply.setTextColor(context.resources.getColor(R.color.color_B6B5B6))
        apply.setBackgroundResource(R.drawable.shape_fafafa_14dp)
        // Padding goes to the join view looked up by id rather than to the argument; every caller
        // passes that same view.
        findViewById<TextView>(R.id.join).setPadding(toPx(11f),toPx(3.5f),toPx(11f),toPx(3.5f))
    }

    /**
     *  join 按钮:
     *   applyInfo.status==2 隐藏
     *   family.member_count>=family.limits 显示已满员
     *   applyInfo.status==0, 或 status==1 且为其他家族 显示加入
     *   applyInfo.status==1 且为本家族 显示已申请
     */

    @SuppressLint("SetTextI18n")
    fun setData(family: GameFamilyRecommend?, applyInfo: GameFamilyApplyInfo?) {
        this.mData = family
        this.mApply = applyInfo

        RxViewBindings.clicks(this).subscribe {
            // Tapping anywhere on the row opens the family manager, falling back to id 0 when
            // family is null.
            jumpService.openFamilyManagerById(context, family?.family_id ?: 0L)
        }
        findViewById<SimpleDraweeView>(R.id.header_image).setImageURI(family?.portrait)
        findViewById<TextView>(R.id.family_name).text = family?.family_name
        // Null counts become 0, so 10 members with limit 10 reads as full, and a null family gives
        // 0 >= 0 and also reads as full.
        if ((family?.member_count ?: 0) >= (family?.limits ?: 0)) {
            findViewById<TextView>(R.id.family_num).text = "已满员"
            findViewById<TextView>(R.id.family_num).setTextColor(context.resources.getColor(R.color.color_B6B5B6))
            findViewById<TextView>(R.id.family_num).setTypeface(null, Typeface.NORMAL);
        } else {
            findViewById<TextView>(R.id.family_num).setTextColor(context.resources.getColor(R.color.color_565656))
            // Otherwise the count is shown in bold as members/limit, for example "7/10".
            findViewById<TextView>(R.id.family_num).text = "${family?.member_count}/${family?.limits}"
            findViewById<TextView>(R.id.family_num).setTypeface(null, Typeface.BOLD);
        }
        // Only the first ranking entry's desc is shown; with no entries, game_rank keeps whatever
        // text it already had.
        if (family != null && family.sort_result_contents != null && !family.sort_result_contents.isEmpty()) {
            val content = family.sort_result_contents[0]
            findViewById<TextView>(R.id.game_rank).text = content.desc
        }
        findViewById<TextView>(R.id.family_bulletin).text = family?.desc

        // Branch order sets priority: status 2 hides the button even for a full family, and the
        // full state wins over both join and applied.
        if (applyInfo!=null&&applyInfo.status==2) {
            findViewById<TextView>(R.id.join).visibility=View.GONE
        } else if((family?.member_count ?: 0) >= (family?.limits ?: 0)){
            findViewById<TextView>(R.id.join).visibility=View.VISIBLE
            // For a full family, tapping join only shows a toast and sends no request.
            RxViewBindings.clicks(findViewById<TextView>(R.id.join)).subscribe{
                ToastUtil.show("该家族已经满员")
            }
            applyFullStyle(findViewById(R.id.join))
        }else if((applyInfo!=null && applyInfo.status ==0) || (applyInfo!=null && applyInfo.status == 1  && (family==null || applyInfo.family_id.toLong() != family.family_id))) {

           findViewById<TextView>(R.id.join).visibility=View.VISIBLE

            applyJoinStyle(findViewById(R.id.join))


            RxViewBindings.clicks(findViewById<TextView>(R.id.join))
                .subscribe{
                    // The repository emits a Boolean; true switches the button to applied and
                    // mutates applyInfo, the same object as mApply, so later events see the new
                    // state. An error shows its message as a toast.
                    familyRepository.applyFamily(FamilyAction.ApplyFamilyAction( family?.family_id ?: 0L))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            if (it) {
                                applyAppliedStyle(findViewById(R.id.join))
                                applyInfo?.status=1
                                applyInfo?.family_id=family?.family_id?.toInt() ?: 0
                            } else {
                                ToastUtil.show("申请失败")
                            }
                        }) {
                            ToastUtil.show(it.message)
                        }
                }

        }else  if( applyInfo != null && applyInfo.status == 1 ) {
            // A pending application to this family shows the applied style, visible and with no
            // click action.
            if(family!=null && applyInfo.family_id.toLong()==family.family_id) {
                findViewById<TextView>(R.id.join).visibility=View.VISIBLE
                // This clears the join view's click listener, so the applied button does nothing
                // when tapped.
                findViewById<TextView>(R.id.join).setOnClickListener(null)
                applyAppliedStyle(findViewById(R.id.join))
            }
        }

        // Levels 1 to 6 put the matching badge at the end of the family name; any other level, or
        // null, leaves the name's drawables unchanged.
        when (family?.level) {
            1 -> findViewById<TextView>(R.id.family_name).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.family_icon_level_1,
                0
            )
            2 -> findViewById<TextView>(R.id.family_name).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.family_icon_level_2,
                0
            )
            3 -> findViewById<TextView>(R.id.family_name).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.family_icon_level_3,
                0
            )
            4 -> findViewById<TextView>(R.id.family_name).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.family_icon_level_4,
                0
            )
            5 -> findViewById<TextView>(R.id.family_name).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.family_icon_level_5,
                0
            )
            6 -> findViewById<TextView>(R.id.family_name).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.family_icon_level_6,
                0
            )
        }
    }

}
