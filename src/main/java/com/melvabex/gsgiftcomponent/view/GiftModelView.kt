/*
 * A chat gift panel that lets the user pick a gift or bag item, shows the gold balance and sends
 * the pick to the first receiver. The adapter's selection callback fills selectMap per tab, and
 * onPageSelected sets currentType, which picks both the gift and the request path. A tap on
 * txtSend or the continuous-send button runs sendGift. sendGift checks the balance, tells
 * sendCallback, calls the repository, and on success refreshes the balance. Callers set receivers
 * (userToPresent or updateSendTo) and call setup or init before sending, and call dispose() to
 * cancel pending requests.
 */
package com.melvabex.gsgiftcomponent.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.obronix.common.network.api.BaseModel
import com.quavatro.ingkee.base.ui.image.DensityUtil
import com.melvabex.gs.repository.gift.GiftModels.Gift
import com.melvabex.gs.repository.gift.source.GSGiftRepository
import com.melvabex.gs.repository.data.user.source.GSUserRepository
import com.melvabex.gs.repository.middleware.action.GSGiftAction
import com.melvabex.gs.repository.middleware.action.GSUserAction
import com.melvabex.gs.repository.source.api.utils.GSBaseResponse
import com.melvabex.gsbasecomponent.ui.NumberFormatter
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gsbasecomponent.ui.ext.SelectorUtil
import com.melvabex.gsbasecomponent.ui.listener.DebouncedClickListener
import com.melvabex.gscommoncomponent.d.addTo
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.track.TrackerManager
import com.melvabex.gscommoncomponent.track.code.TrackGiftTabClick
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gsgiftcomponent.R
import com.melvabex.gsgiftcomponent.Theme
import com.melvabex.gsgiftcomponent.adapter.GiftPanelAdapter
import com.melvabex.gsgiftcomponent.live.TinyGiftContinueSendView
import gs.foundation.componet.util.PanelUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import org.koin.java.KoinJavaComponent

class GiftModelView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Sends in the current streak, reset to 0 by the continuous button's dismiss listener and
     * compared with MAX_CONTINUOUS_COUNT after every send.
     */
    private var continuousCount = 0

    /**
     * Keyed by tab type (0 gift, 1 bag) and filled by the adapter callback, so each tab keeps its
     * own pick and switching tabs switches which gift sendGift uses.
     */
    private var selectMap = HashMap<Int, Gift>()

    /**
     * Koin's inject is a lazy delegate, so each service is resolved on first access, not at
     * construction.
     */
    val jumpService: RouteService by KoinJavaComponent.inject(RouteService::class.java)
    val mGSUserRepository: GSUserRepository by KoinJavaComponent.inject(GSUserRepository::class.java)
    val mGSGiftRepository: GSGiftRepository by KoinJavaComponent.inject(GSGiftRepository::class.java)

    // 当前显示tab类型：0 默认 1 背包
    private var currentType = 0
    /**
     * Stored by init(theme), so a later setup() reapplies the last theme; IM_LIGHT until init is
     * called with another.
     */
    private var theme = Theme.IM_LIGHT

    private val disposables = CompositeDisposable()
    /**
     * Built with Theme.IM_LIGHT and never rebuilt here; its callback writes each selection into
     * selectMap under the tab type it reports.
     */
    private val adapter: GiftPanelAdapter = GiftPanelAdapter(context, Theme.IM_LIGHT) { type, giftSelected ->
        selectMap[type] = giftSelected
    }

    /**
     * Both go into every send request as im_type and group_id, with null sent as 0.
     */
    private var imType: Long? = 0
    var groupId: Long? = 0

    /**
     * onSend fires before the request is made; in this class onSendResult is only ever called with
     * true, on server success.
     */
    interface SendGiftCallback {
        fun onSend(gift: Gift, user: ChatComeParams)
        fun onSendResult(success: Boolean)
    }

    private var sendCallback: SendGiftCallback? = null

    /** The chat screens' side of the board: the member who receives, the send callbacks, shown or hidden. */
    var userToPresent: ChatComeParams? = null
        set(value) {
            // A null value is stored but leaves usersToPresent as it was; a non-null one replaces
            // the receivers and ends any continuous streak.
            field = value
            value?.let { updateSendTo(it) }
        }
    var sendSuccessCallback: ((Boolean) -> Unit)? = null
    var onSendCallback: ((Gift) -> Unit)? = null
    private var isShowCallback: ((Boolean) -> Unit)? = null

    /**
     * Without the JVM rename this would clash with the setter Kotlin generates for the
     * sendSuccessCallback property, which has the same signature.
     */
    @JvmName("sendSuccessCallbackOf")
    fun setSendSuccessCallback(callback: (Boolean) -> Unit) {
        sendSuccessCallback = callback
    }

    @JvmName("onSendCallbackOf")
    fun setOnSendCallback(callback: (Gift) -> Unit) {
        onSendCallback = callback
    }

    fun setIsShow(callback: (Boolean) -> Unit) {
        isShowCallback = callback
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // onVisibilityChanged is also called when an ancestor's visibility changes; only changes
        // to this view itself are reported.
        if (changedView == this) isShowCallback?.invoke(visibility == View.VISIBLE)
    }

    /** Hands the sends to the chat's callbacks, then applies the theme and loads the balance. */
    fun setup() {
        // Wraps the two public lambdas so sendGift reports through one interface; lambdas set
        // later are still read at call time.
        setSendCallback(object : SendGiftCallback {
            override fun onSend(gift: Gift, user: ChatComeParams) {
                onSendCallback?.invoke(gift)
            }

            override fun onSendResult(success: Boolean) {
                sendSuccessCallback?.invoke(success)
            }
        })
        init(theme)
    }

    fun initData() = setup()
    /**
     * Stays 0 until the first balance fetch returns; sendGift compares gift prices with it.
     */
    private var gold: Float? = 0f

    // gift that been used as sending.
    private var giftToPresent: Gift? = null

    // users that to receive the gift.
    private val usersToPresent = ArrayList<ChatComeParams>()

    /**
     * Runs after the properties declared above it, so adapter and disposables exist when initView
     * wires the pager.
     */
    init {
        inflate(context, R.layout.widget_gift_panel_view, this)
        initView()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            // The balance is reloaded every time the window regains focus, not only at setup.
            fetchTotalBeans()
        }
    }

    /**
     * Looked up on every access and may be null if the layout lacks the pager.
     */
    val viewpager: ViewPager?
        get() = findViewById(R.id.viewPager)

    fun setCurrentItem(item: Int) {
        findViewById<ViewPager>(R.id.viewPager)?.let {
            it.currentItem = item
        }
    }

    fun setGroupId(groupId: Long) {
        this.groupId = groupId
    }

    fun setImType(imType: Int) {
        this.imType = imType.toLong()
    }

    fun setSendCallback(callback: SendGiftCallback) {
        sendCallback = callback
    }

    /**
     * Runs on every window-focus gain and on init. On failure it falls back to the cached gold in
     * GSUserManager, or 0 if nothing is cached, so gold is refreshed on both paths.
     */
    private fun fetchTotalBeans() {
        mGSUserRepository.getMyInfo(GSUserAction.GetUserInfoAction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Keeps the raw amount for price checks and shows only the formatted text.
                    gold = it.money
                    findViewById<TextView>(R.id.txtMoneyAccount).text = NumberFormatter.formatCount(it.money)
                }, {
                    findViewById<TextView>(R.id.txtMoneyAccount).text = NumberFormatter.formatCount(GSUserManager.getInstance().financialLiveData?.value?.gold
                            ?: 0f)
                    gold = GSUserManager.getInstance().financialLiveData?.value?.gold
                            ?: 0f
                })
                .addTo(this@GiftModelView.disposables)
    }

    private fun gotoRecharge() {
        jumpService.openRecharge(context)
    }

    private fun initMagicIndicator() {
        // Tab order must match currentType: index 0 is the gift tab, index 1 the bag.
        val tabs = ArrayList<String>().apply {
            add("礼物")
            add("背包")
        }
        CommonNavigator(context).apply {
            // Adjust mode spreads the two titles evenly across the indicator's width.
            isAdjustMode = true
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return tabs.size
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    return ColorTransitionPagerTitleView(context).apply {
                        typeface = Typeface.DEFAULT_BOLD
                        textSize = 14f
                        normalColor = resources.getColor(R.color.color_565656)
                        selectedColor = resources.getColor(R.color.color_FC7D05)
                        text = tabs[index]

                        setOnClickListener {
                            this@GiftModelView.let {
                                // Moving the pager triggers onPageSelected, which updates
                                // currentType.
                                it.viewpager?.currentItem = index
                            }
                            // Index 1 is tracked as "bag", any other index as "default".
                            tabClickTrack(when(index) {
                                1 -> "bag"
                                else -> "default"
                            })
                        }
                    }
                }

                // No indicator line; the selected tab shows only through its title color change.
                override fun getIndicator(context: Context): IPagerIndicator? {
                    return null
                }
            }

            this@GiftModelView.findViewById<MagicIndicator>(R.id.magic_indicator)?.let {
                it.navigator = this
            }
        }

        // Binding keeps title colors in step with pager swipes; skipped if either view is missing.
        if (findViewById<MagicIndicator>(R.id.magic_indicator) != null && findViewById<ViewPager>(R.id.viewPager) != null) {
            ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.magic_indicator), findViewById<ViewPager>(R.id.viewPager))
        }
    }

    private fun initView() {
        findViewById<TextView>(R.id.txtGotoRecharge).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                gotoRecharge()
            }
        })

        findViewById<ImageView>(R.id.imgGotoRecharge).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                gotoRecharge()
            }
        })

        findViewById<TextView>(R.id.txtSend).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                sendGift(false)
            }
        })


        findViewById<ViewPager>(R.id.viewPager).apply {
            // a whole page: the panel height that GiftCenterView gives its pager, plus 20dp for its dots
            layoutParams.height = PanelUtils.getPanelHeight(context) + DensityUtil.dpToPx(context, 20f)
            adapter = this@GiftModelView.adapter

            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    // The page position becomes the tab type, so swiping and tab clicks both
                    // change which selection and request path sendGift uses.
                    currentType = position
                }
            })

        }

        findViewById<TinyGiftContinueSendView>(R.id.continuousSendBtn).run {
            setSendListener {
                Log.d("GiftPanelView", "连送小礼物")
                // Taps on the continuous button send with continuous = true.
                sendGift(true)
            }

            setDismissListener {
                // Ending a streak brings back the plain send button, clears the count and sends
                // the stop message for the last gift.
                this@GiftModelView.findViewById<TextView>(R.id.txtSend).apply {
                    visibility = View.VISIBLE
                }
                continuousCount = 0
                sendStopMsg()
            }
        }

        initMagicIndicator()
    }

    private fun nullGift(): Gift {
        return Gift(0, "", 0, "", 0, 0, 0, 1, "", "", "", "", 0, "")
    }

    private fun sendGift(continuous: Boolean) {
        val gift = selectMap[currentType]
        // Example: on the gift tab with price 100 and gold 50, the user gets the low-balance toast
        // and the recharge screen. The bag tab skips this check. With no pick, price counts as 0,
        // so the null check below returns.
        if ((gift?.price?.toFloat() ?: 0f) > (gold ?: 0f) && currentIsBag().not()) {
            ToastUtil.show("当前余额不足")
            gotoRecharge()
            return
        }
        if (gift == null) {
            return
        }
        // With no receiver, nothing is sent and onSend is not called.
        if (!usersToPresent.isNotEmpty()) {
            return
        }

        // Only the first receiver gets the gift, even when several were set.
        val target: ChatComeParams = usersToPresent[0]

        // Called before the request, so listeners see the send even if it later fails.
        sendCallback?.onSend(gift, target)

        sendGiftRequest(currentType, gift)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccess) {
                        sendCallback?.onSendResult(true)
                        fetchTotalBeans()
                        if (currentType == 1) {
                            adapter.setCurrentType(currentType)
                        }
                    } else {
                        // On a server-side failure the server's message is shown and onSendResult
                        // is not called.
                        ToastUtil.show(it.error_msg)
                    }
                }, {
                    // Any thrown error, network or otherwise, shows the same network toast.
                    ToastUtil.show("您的网络状况不佳，请检查网络后重试")
                })
                .addTo(disposables)


        // Runs straight after subscribing, without waiting for the result, so the continuous
        // button appears even if the send fails.
        maySwitchToContinuousStatus(gift, continuous)

        this.continuousCount = SelectorUtil.select(this.continuousCount + 1, 1) { continuous }
        // At MAX_CONTINUOUS_COUNT (99) or more, the continuous button is dismissed.
        if (this.continuousCount >= MAX_CONTINUOUS_COUNT) {
            finishContinuousStatus()
        }
    }

    /**
     * Type 0 buys the gift through the default path. Any other type spends exactly one bag item
     * (amount = 1) using its propsId and goodsId. The receiver is read from usersToPresent on the
     * calling thread, before the request is built.
     */
    private fun sendGiftRequest(type: Int, gift: Gift): Single<GSBaseResponse<BaseModel>> {
        val recipientId = usersToPresent[0].targetId
        // Wrapping in Single.just defers building the action to subscription, so with
        // subscribeOn(io) the uid is read on an io thread.
        return Single.just(type).flatMap { type ->
            when (type) {
                0 -> {
                    mGSGiftRepository.sendGift(
                            GSGiftAction.SendGiftAction(
                                    gift_id = gift.id,
                                    sender = GSUserManager.getInstance().uid,
                                    recipient = recipientId,
                                    im_type = imType ?: 0,
                                    group_id = groupId ?: 0,
                                    gift_wall_id = gift.wall_id
                            )
                    )
                }
                else -> {
                    mGSGiftRepository.sendBagGift(
                            GSGiftAction.SendBagGiftAction(
                                    gift_id = gift.id,
                                    sender = GSUserManager.getInstance().uid,
                                    recipient = recipientId,
                                    im_type = imType ?: 0,
                                    group_id = groupId ?: 0,
                                    gift_wall_id = gift.wall_id,
                                    props_id = gift.props_id,
                                    goods_id = gift.goods_id,
                                    num = 1
                            )
                    )
                }
            }
        }
    }

    private fun sendStopMsg() {
        // With no gift sent yet in this panel there is nothing to stop.
        val gift = giftToPresent ?: return

        if (!usersToPresent.isNotEmpty()) {
            return
        }

        val user: ChatComeParams = usersToPresent[0]

        // Waits 300 ms, then calls doSendStop with the gift and the first receiver captured now,
        // so later receiver changes do not alter it.
        rx.Observable.timer(300, TimeUnit.MILLISECONDS).doOnNext({
            doSendStop(gift, user)
        })
                .subscribe()
    }

    fun dispose() {
        // Once disposed, a CompositeDisposable disposes anything added later, so every later fetch
        // and send here is cancelled at once.
        disposables.dispose()
    }

    /**
     * Public so callers can end a streak; also used when receivers change and when the count
     * reaches its limit.
     */
    fun finishContinuousStatus() {
        findViewById<TinyGiftContinueSendView>(R.id.continuousSendBtn).dismiss()
    }

    private fun maySwitchToContinuousStatus(gift: Gift, needsContinuous: Boolean) {
        // Remembered so sendStopMsg knows which gift the streak was for.
        giftToPresent = gift
        val button = findViewById<TinyGiftContinueSendView>(R.id.continuousSendBtn)
        // Only a plain send with the button hidden swaps txtSend for the continuous button;
        // continuous taps leave it as is.
        if (!needsContinuous && !button.isShow()) {
            findViewById<TextView>(R.id.txtSend).visibility = View.GONE
            button.show()
        }
    }

    private fun doSendStop(gift: Gift, user: ChatComeParams) {
    }

    fun updateUiByTheme(theme: Theme) {
        // Each resource comes from the theme, so switching themes needs only another call here.
        findViewById<TextView>(R.id.txtMoneyAccount).setTextColor(resources.getColor(theme.accountMoneyTextColorId()))
        findViewById<TextView>(R.id.txtSend).text = resources.getString(theme.sendBtnTextId())
        findViewById<TextView>(R.id.txtSend).setBackgroundResource(theme.sendBtnBgId())
    }

    fun init(theme: Theme) {
        this.theme = theme
        updateUiByTheme(theme)
        // init both applies the theme and reloads the balance; setup reaches here too.
        fetchTotalBeans()
    }

    /**
     * True only on the bag tab, which exempts sends from the balance check.
     */
    fun currentIsBag() = currentType == 1

    private fun tabClickTrack(type: String) {
        TrackGiftTabClick().apply {
            this.type = type
        }.also {
            TrackerManager.sendData(it)
        }
    }


    fun updateSendTo(users: List<ChatComeParams>) {
        // Ends any streak before the receivers change.
        finishContinuousStatus()

        usersToPresent.clear()
        // Copies the elements, so later changes to the caller's list don't reach usersToPresent.
        usersToPresent.addAll(users)
    }

    fun updateSendTo(user: ChatComeParams) {
        // Single-receiver form used by the userToPresent setter.
        updateSendTo(mutableListOf(user))
    }

    companion object {
        // 连送小礼物的最大次数
        private const val MAX_CONTINUOUS_COUNT = 99
    }

}
