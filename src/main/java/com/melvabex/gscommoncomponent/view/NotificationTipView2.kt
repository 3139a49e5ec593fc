/*
 * Same notification prompt as NotificationTipView, built from a different layout with different
 * close and open ids. The close icon hides the view and sets a dismissed flag. The open text sends
 * a click event with the current source and shows NotificationTipDialogFragment. This class has
 * its own companion, so its dismissed flag is separate from NotificationTipView's.
 */
package com.melvabex.gscommoncomponent.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.melvabex.gscommoncomponent.R
import com.melvabex.gscommoncomponent.dialog.fragment.NotificationTipDialogFragment
import com.melvabex.gscommoncomponent.track.TrackerManager
import com.melvabex.gscommoncomponent.track.code.TrackPushNotifieClick
import com.melvabex.gscommoncomponent.track.code.TrackPushNotifieExposure
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

class NotificationTipView2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The click handler reads this when the user taps, so assign it right after creating the view.
     */
    var source: String = ""

    init {
        View.inflate(context, R.layout.widget_notification_tip_view2, this)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        RxViewBindings.clicks(findViewById<ImageView>(R.id.iv_noti_close)).subscribe {
            this@NotificationTipView2.visibility = View.GONE
            // The flag is shared by all NotificationTipView2 instances and is never reset in this
            // class.
            dismissed = true
        }
        RxViewBindings.clicks(findViewById<TextView>(R.id.tv_open_notifiy)).subscribe {
            reportClick(source)
            val fragment = NotificationTipDialogFragment()
            // The context must be a FragmentActivity, or this cast throws when the user taps.
            fragment.show((context as FragmentActivity).supportFragmentManager, "NotificationTipDialogFragment")
        }
    }

    companion object {
        @JvmField
        var dismissed: Boolean = false

        fun reportExposure(source: String) {
            TrackerManager.sendData(TrackPushNotifieExposure().apply {
                this.source = source
            })
        }

        fun reportClick(source: String) {
            TrackerManager.sendData(TrackPushNotifieClick().apply {
                this.source = source
            })
        }
    }
}
