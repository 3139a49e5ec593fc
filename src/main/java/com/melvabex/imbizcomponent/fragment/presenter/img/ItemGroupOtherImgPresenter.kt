/*
 * Binds a group chat image message sent by another member to its item view: the sender's nick and
 * portrait, the picture loaded through Fresco, and tap handlers. A Fresco controller listener and
 * a view attach listener share isLoading. onSubmit sets it, shows the loading view and registers
 * the attach listener. onFinalImageSet or onFailure clears it, hides the view and unregisters the
 * listener. Portrait clicks go to portraitClick, portrait long presses go to jumpHomePage, and
 * image clicks open PhotoViewActivity.
 */
package com.melvabex.imbizcomponent.fragment.presenter.img

import android.graphics.drawable.Animatable
import android.net.Uri
import android.view.View
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.melvabex.gsbasecomponent.multyAdapter.presenter.BasePresenter
import com.melvabex.gsbasecomponent.ui.listener.DebouncedClickListener
import com.melvabex.gscommoncomponent.user.entity.GSProfile
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.imbizcomponent.activity.PhotoViewActivity
import com.melvabex.imbizcomponent.exts.jumpHomePage
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.img.ChatImgModel
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.img.ItemGroupOtherImgModelView
import kotlinx.android.synthetic.main.item_im_group_chat_img_others_layout.view.*

class ItemGroupOtherImgPresenter(view: ItemGroupOtherImgModelView, val portraitClick: (GSProfile) -> Unit) : BasePresenter<ItemGroupOtherImgModelView, ChatImgModel>(view) {
    // Written by controllerListener and read by attachStateChangeListenerWithLoading; it is true
    // only between onSubmit and the final image or a failure.
    var isLoading: Boolean? = false
    private val controllerListener: BaseControllerListener<ImageInfo> = object : BaseControllerListener<ImageInfo>() {

        override fun onFailure(id: String?, throwable: Throwable) {
            throwable.printStackTrace()
            isLoading = false
            view.loadingView.visibility = View.GONE
            // Failure and success end the load the same way, so the attach hook stops restarting
            // the animation once nothing is loading.
            view.loadingView.removeOnAttachStateChangeListener(attachStateChangeListenerWithLoading)
        }

        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
            isLoading = false
            view.loadingView.visibility = View.GONE
            view.loadingView.removeOnAttachStateChangeListener(attachStateChangeListenerWithLoading)
        }

        override fun onSubmit(id: String?, callerContext: Any?) {
            super.onSubmit(id, callerContext)
            isLoading = true
            // Skips restarting the animation when it is already running, for example when a second
            // request is submitted on a reused view.
            if (view.loadingView.loadingAnimator.isRunning.not()) {
                view.loadingView.visibility = View.VISIBLE
                view.loadingView.setLoading()
            }
            //addOnAttachStateChangeListener 通过这个来正确获取loading是否在动
            view.loadingView.addOnAttachStateChangeListener(attachStateChangeListenerWithLoading)
        }

        override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {}
    }

    var attachStateChangeListenerWithLoading: View.OnAttachStateChangeListener = object : View.OnAttachStateChangeListener {
        override fun onViewDetachedFromWindow(v: View?) {}

        override fun onViewAttachedToWindow(v: View?) {
            // Runs each time the loading view is attached to a window, and restarts loading only
            // while a request is still pending.
            if (isLoading!!) {
                view.loadingView.setLoading()
            }
        }
    }

    override fun bind(data: ChatImgModel) {
        view.name.text = data.senderProfile?.nick
        view.portraitView.setPortrait(data.senderProfile?.portrait)
        val controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse(data.img)).build()
        view.img.controller = controller
        // A zero width or height leaves the view's current layout size, so 0x300 changes neither
        // dimension.
        if (data.width != 0 && data.height != 0) {
            view.img.layoutParams.width = data.width
            view.img.layoutParams.height = data.height
        }
        RxViewBindings.clicks(view.portraitView).subscribe Consumer@{
            // Does nothing if senderProfile is null, as the name and portrait above also accept null.
            portraitClick.invoke(data.senderProfile ?: return@Consumer)
        }
        view.portraitView.setOnLongClickListener {
            jumpHomePage(activity, data)
            // Returning true consumes the long press, so the regular click handling does not also
            // fire.
            return@setOnLongClickListener true
        }
        // Debounced so that rapid taps on the image do not open the photo viewer several times.
        view.img.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                PhotoViewActivity.start(context, data.img!!)
            }
        })
    }
}
