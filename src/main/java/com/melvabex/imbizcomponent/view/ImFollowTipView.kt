/*
 * Shows a follow tip that sends an add-buddy request for the user in uid when its button is
 * tapped, then hides itself once the request succeeds. The layout is inflated and the click
 * handler wired once, at construction. uid is read at tap time, so it must be set before the user
 * taps. Each tap first logs a tracking event, then calls the repository on the schedulers from
 * RxSchedulersHelper. Request subscriptions are collected in a CompositeDisposable that is cleared
 * on detach.
 */
package com.melvabex.imbizcomponent.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.melvabex.gs.repository.data.user.source.GSUserRepository
import com.melvabex.gs.repository.middleware.action.GSUserAction
import com.melvabex.gscommoncomponent.d.addTo
import com.melvabex.gscommoncomponent.track.TrackerManager
import com.melvabex.gscommoncomponent.track.code.TrackFollowMessageClick
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.rx.clicks
import com.melvabex.gscommoncomponent.util.RxSchedulersHelper
import com.melvabex.imbizcomponent.R

import io.reactivex.disposables.CompositeDisposable

import org.koin.java.KoinJavaComponent

/**
 * IM顶部： 加好友提醒模块
 */
class ImFollowTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
):
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Target user id; it stays 0 until a caller sets it, and 0 would be sent as-is.
     */
    var uid:Long = 0
    private val mGSUserRepository by KoinJavaComponent.inject<GSUserRepository>(GSUserRepository::class.java)
    private val disposables:CompositeDisposable = CompositeDisposable()

    init {
        View.inflate(context, R.layout.widget_im_follow_tip_view,this)
        setupAddBuddyClick()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing cancels pending add-buddy requests but keeps the container usable, so
        // requests after reattaching still run.
        disposables.clear()
    }

    private fun setupAddBuddyClick() {
        val tvAddBuddy = findViewById<TextView>(R.id.tv_add_buddy)
        // The click subscription is not added to disposables, so it lasts as long as the view;
        // only the requests it starts are cleared on detach.
        tvAddBuddy.clicks().subscribe {
            val muid = GSUserManager.getInstance().uid.toString()
            trackFollowMessageClick(muid, uid.toString())
            mGSUserRepository
                .addAndDeleteBuddy(
                    GSUserAction.AddAndDeleteBuddyAction(uid, "你好呀！我已经把你添加为好友，有空一起开黑啊 ~", 1)
                )
                .compose(RxSchedulersHelper.rxSchedulerHelper())
                .subscribe({
                    // A false result leaves the tip visible, and the empty error handler keeps
                    // failures from crashing while also leaving the tip shown.
                    if(it) {
                        visibility = View.GONE
                    }
                }, {})
                .addTo(disposables)
        }
    }

    /**
     * Sends one tracking event whose single field combines the current user's id and the target id
     * into one text value.
     */
    fun trackFollowMessageClick(muid: String, uid: String) {
        TrackerManager.sendData(TrackFollowMessageClick().apply {
            follow_message_top_click_uid = "关注人的${muid}，被关注人${uid}"
        })
    }

}
