/*
 * Binds an image message sent by another family-group member. It shows the sender's nick with a
 * family icon, the sender's portrait, and the picture, which is loaded through a Fresco
 * controller. The controller's listener drives loadingView: onSubmit sets isLoading and starts the
 * animation, while success or failure clears the flag and hides the view. A row can leave and
 * re-enter the window while a request is pending. To cover that, onSubmit also registers an attach
 * listener that restarts the animation on reattach while isLoading is true, and the listener is
 * removed when the request ends. Portrait taps go to the caller's portraitClick, long presses go
 * to jumpHomePage, and image taps start PhotoViewActivity.
 */
package com.melvabex.imbizcomponent.fragment.presenter.img

import android.graphics.drawable.Animatable
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.wellara.gaia.widget.commonui.SGPortraitView
import com.melvabex.gsbasecomponent.multyAdapter.presenter.BasePresenter
import com.melvabex.gsbasecomponent.ui.listener.DebouncedClickListener
import com.melvabex.gscommoncomponent.user.entity.GSProfile
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.imbizcomponent.R
import com.melvabex.imbizcomponent.activity.PhotoViewActivity
import com.melvabex.imbizcomponent.exts.FamilyIconHelper
import com.melvabex.imbizcomponent.exts.jumpHomePage
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.img.FamilyChatImageModel
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.img.ItemFamilyGroupOtherImgModelView
import com.melvabex.imbizcomponent.view.ImMsgStatusView
import com.facebook.imagepipeline.image.ImageInfo

class ItemFamilyGroupOtherImgPresenter(view: ItemFamilyGroupOtherImgModelView,val portraitClick: (GSProfile) -> Unit): BasePresenter<ItemFamilyGroupOtherImgModelView,FamilyChatImageModel>(view) {

    /**
     * Set to true when a request starts and to false on success or failure.
     */
    var isLoading :Boolean? = false

    // Shows the loading indicator while the image request is in flight.
    private val controllerListener = object : BaseControllerListener<ImageInfo>() {

        override fun onSubmit(id: String?, callerContext: Any?) {
            super.onSubmit(id, callerContext)
            isLoading = true
            // The animation is only started when it is not already running, so a new submit does
            // not restart an indicator that is already spinning.
            if (!view.findViewById<ImMsgStatusView>(R.id.loadingView).loadingAnimator.isRunning) {
                view.findViewById<ImMsgStatusView>(R.id.loadingView).visibility = View.VISIBLE
                view.findViewById<ImMsgStatusView>(R.id.loadingView).setLoading()
            }
            // This pairs with the removals in onFinalImageSet and onFailure, so the reattach hook
            // lives only while a request is pending.
            view.findViewById<ImMsgStatusView>(R.id.loadingView).addOnAttachStateChangeListener(attachStateChangeListenerWithLoading)
        }

        override fun onFinalImageSet(id: String?, info: ImageInfo?, animat: Animatable?) {
            isLoading = false
            view.findViewById<ImMsgStatusView>(R.id.loadingView).visibility = View.GONE
            view.findViewById<ImMsgStatusView>(R.id.loadingView).removeOnAttachStateChangeListener(attachStateChangeListenerWithLoading)

        }

        // On failure the error is logged, the indicator is hidden and the reattach hook is removed.
        override fun onFailure(id: String?, throwable: Throwable) {
            throwable.printStackTrace()
            isLoading = false
            view.findViewById<ImMsgStatusView>(R.id.loadingView).visibility = View.GONE
            view.findViewById<ImMsgStatusView>(R.id.loadingView).removeOnAttachStateChangeListener(attachStateChangeListenerWithLoading)
        }

        // Progressive frames leave the indicator showing. Only the final image or a failure hides
        // it.
        override fun onIntermediateImageSet(id: String?, info: ImageInfo?) {

        }
    }

    // Restarts the loading animation when the view is re-attached while still loading.
    var attachStateChangeListenerWithLoading: View.OnAttachStateChangeListener = object : View.OnAttachStateChangeListener {
        // Detaching does nothing here. The isLoading flag alone decides whether the animation
        // resumes on reattach.
        override fun onViewDetachedFromWindow(v: View?) {
        }

        override fun onViewAttachedToWindow(v: View?) {
            if (isLoading!!) {
                view.findViewById<ImMsgStatusView>(R.id.loadingView).setLoading()
            }
        }

    }

    override fun bind(data: FamilyChatImageModel) {

        view.findViewById<TextView>(R.id.name).compoundDrawablePadding
        // The icon comes from the sender's family_id and identity, with 0 used for either one when
        // the profile or the field is null. setCompoundDrawables draws the drawable at whatever
        // bounds it already carries.
        view.findViewById<TextView>(R.id.name).setCompoundDrawables(null, null,FamilyIconHelper.getFamilyIcon(data.senderProfile?.family_id?:0,data.senderProfile?.identity?:0) , null)
        view.findViewById<TextView>(R.id.name).text = data.senderProfile?.nick
        view.findViewById<SGPortraitView>(R.id.portraitView).setPortraitUrl(data.senderProfile?.portrait)

        // A new controller is built on every bind. Animated images play automatically, and the
        // controller reports to the shared controllerListener, so the loading state follows the
        // latest request made for this row.
        val requestModel = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse(data.img))
                .build()
        view.findViewById<SimpleDraweeView>(R.id.img).controller = requestModel

        // The stored size is applied only when both width and height are non-zero, and Android
        // takes these values as pixels. For example, 0x480 leaves the current layout params
        // untouched.
        if (data.width!=0&&data.height!=0) {
            view.findViewById<SimpleDraweeView>(R.id.img).layoutParams.width = data.width
            view.findViewById<SimpleDraweeView>(R.id.img).layoutParams.height = data.height
        }

        // A tap on a message with no sender profile does nothing.
        RxViewBindings.clicks(view.findViewById<SGPortraitView>(R.id.portraitView)).subscribe { data.senderProfile?.let { portraitClick.invoke(it) } }
        // The long press is consumed by returning true, so the portrait's click subscription does
        // not also fire.
        view.findViewById<SGPortraitView>(R.id.portraitView).setOnLongClickListener {
            jumpHomePage(activity,data)
            true
        }

        // Image taps are handled by DebouncedClickListener's onDebouncedClick, which starts
        // PhotoViewActivity with the message's image URL.
        view.findViewById<SimpleDraweeView>(R.id.img).setOnClickListener(object : DebouncedClickListener(){
            override fun onDebouncedClick(view: View) {
                PhotoViewActivity.start(context,data.img!!)
            }

        })

    }
}
