/*
 * Shows and edits a family's settings: its name, announcement and avatar. The family id comes from
 * the fragment arguments in onAttach and is sent in LoadSetting intents: one 200 ms after
 * intents() is subscribed, and more on each pull-to-refresh. render dismisses the loading dialog,
 * finishes the refresh and fills the fields from the loaded settings. Saving validates the fields
 * and emits SaveSetting. A new avatar comes from the picker dialog, then onActivityResult, then an
 * upload dialog, and the uploaded URL is kept in headerUrl. nameTemp and contentTemp hold the last
 * text that was within the length limits.
 */
package com.melvabex.gs.family.view.manage.tab

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.R
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.family.view.dialog.SGFamilyUploadImageDialog
import com.melvabex.gs.repository.mvi.MviBaseFragment
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.upload.ImageUploadDialog
import com.melvabex.gscommoncomponent.user.photo.PhotoPickLauncher
import com.melvabex.gscommoncomponent.user.photo.PhotoRequestCodes.REQUEST_CODE_CROP
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class GSSettingFragment : MviBaseFragment<GSSettingViewModel, GSFamilyIntent, GSFamilyViewState>() {


    companion object {
        /**
         * The id is stored under the "id" key, which onAttach reads back into fid, so the two keys
         * must stay the same.
         */
        fun newInstance(id: Long): GSSettingFragment {
            val fragment = GSSettingFragment()

            val bundle = Bundle()

            bundle.putLong("id", id)

            fragment.arguments = bundle

            return fragment
        }
    }

    private var fid: Long = 0
    /**
     * Reads and writes the same backing value as fid, so the LoadSetting intents and the
     * SaveSetting intent use one family id.
     */
    var id: Long
        get() = fid
        set(id) {
            this.fid = id
        }

    /**
     * 头像的地址
     */
    var headerUrl: String = ""
        get() = field
        set(headerUrl) {
            field = headerUrl
        }


    /**
     * The dialog is built lazily on first use of dialog, after the fragment is attached, so
     * requireContext can succeed; the same instance is reused for every later show and dismiss.
     */
    private val dialogDelegate = lazy { LoadingDialog(requireContext()) }

    override fun layout(): Int {
        return R.layout.family_fragment_setting
    }

    override fun bindData() {

    }

    /**
     * Last announcement text within the 200-character limit; it is put back when an edit goes over
     * the limit.
     */
    private var contentTemp = ""

    private var nameTemp = ""
    override fun initView() {

        // Over-scroll drag and auto load-more are turned off, so the layout's only action is
        // pull-down refresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart).setEnableOverScrollDrag(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.smart).setEnableAutoLoadMore(false)


        requireView().findViewById<SmartRefreshLayout>(R.id.smart).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh is ignored while the layout reports the Loading state. Otherwise it
                // requests the settings again, and render later finishes the refresh for either
                // outcome.
                if (requireView().findViewById<SmartRefreshLayout>(R.id.smart).state === RefreshState.Loading) {
                    return
                }
                intentPublisher.onNext(GSFamilyIntent.LoadSetting(id))
            }

        })

        // The save icon and the save text both run the same validation before anything is sent.
        RxViewBindings.clicks(requireView().findViewById(R.id.iv_save)).subscribe {
            checkSave()
        }
        RxViewBindings.clicks(requireView().findViewById(R.id.tv_save)).subscribe {
            checkSave()
        }
        RxViewBindings.clicks(requireView().findViewById<SimpleDraweeView>(R.id.item_info_portrait_view)).subscribe {
            showUploadDialog()
        }
        RxViewBindings.clicks(requireView().findViewById(R.id.iv_header_edit)).subscribe {
            showUploadDialog()
        }

        // Keeps the name to 10 characters. For example, pasting 11 characters shows a toast,
        // restores nameTemp and moves the cursor to the end; text of 10 or fewer characters
        // becomes the new nameTemp.
        RxViewBindings.textChanges(requireView().findViewById(R.id.et_name)).subscribe { charSequence ->
            if (charSequence.length > 10) {
                ToastUtil.show("字数超出限制")
                requireView().findViewById<EditText>(R.id.et_name).setText(nameTemp)
                requireView().findViewById<EditText>(R.id.et_name).setSelection(requireView().findViewById<EditText>(R.id.et_name).text.length)
            } else {
                nameTemp = charSequence.toString()
            }
        }


        // Keeps the announcement to 200 characters in the same way as the name and updates the
        // counter, so 57 characters show as "57/200".
        RxViewBindings.textChanges(requireView().findViewById(R.id.et_content)).subscribe { charSequence ->
            if (charSequence.length > 200) {
                ToastUtil.show("字数超出限制")
                requireView().findViewById<EditText>(R.id.et_content).setText(contentTemp)
                requireView().findViewById<EditText>(R.id.et_content).setSelection(requireView().findViewById<EditText>(R.id.et_content).text.length)
            } else {
                contentTemp = charSequence.toString()
                requireView().findViewById<TextView>(R.id.tv_max_count).text = if (charSequence.length > 200) "200/200" else charSequence.length.toString() + "/200"
            }
        }

        // Lets the announcement field keep touch events for itself inside the refresh layout.
        requireView().findViewById<EditText>(R.id.et_content).setOnTouchListener(DisallowInterceptTouchListener)

    }


    /**
     * On down and move, it asks the parent not to intercept touch events, so drags stay with the
     * field. On up, it allows the parent to intercept again. Returning false leaves normal
     * handling of the event to the EditText.
     */
    private object DisallowInterceptTouchListener : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                view.getParent().requestDisallowInterceptTouchEvent(true)
            }
            if (event.action == MotionEvent.ACTION_MOVE) {
                view.getParent().requestDisallowInterceptTouchEvent(true)
            }
            if (event.action == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false)
            }
            return false
        }
    }

    /**
     * Checks run in order: name, then announcement, then avatar. The first blank one shows a toast
     * and stops the save. The name and announcement are sent trimmed, together with fid.
     */
    private fun checkSave() {
        if (requireView().findViewById<EditText>(R.id.et_name).text.trim().isBlank()) {
            ToastUtil.show("家族名称不能为空")
            return
        }
        if (requireView().findViewById<EditText>(R.id.et_content).text.trim().isBlank()) {
            ToastUtil.show("家族公告不能为空")
            return
        }
        if (headerUrl.trim().isBlank()) {
            ToastUtil.show("头像不能为空")
            return
        }
        intentPublisher.onNext(GSFamilyIntent.SaveSetting(fid, requireView().findViewById<EditText>(R.id.et_name).text.toString().trim(), headerUrl, requireView().findViewById<EditText>(R.id.et_content).text.toString().trim()))
    }

    /**
     * Both choices start the picker with REQUEST_CODE_CROP; the picked image returns through
     * onActivityResult. Cancel does nothing.
     */
    private fun showUploadDialog() {
        SGFamilyUploadImageDialog().setListener(object : SGFamilyUploadImageDialog.UploadImageListener {
            override fun cancel() {}

            override fun onTakePhoto() {
                PhotoPickLauncher.takePhotoWithPermission(this@GSSettingFragment, REQUEST_CODE_CROP, true)
            }

            override fun onPickPhoto() {
                PhotoPickLauncher.pickPhotoWithPermission(this@GSSettingFragment, REQUEST_CODE_CROP, true)
            }
        }).show(childFragmentManager, "SGFamilyUploadImageDialog")
    }

    /**
     * Emits a single LoadSetting 200 ms after subscription. The id is read inside map when the
     * timer fires, so it uses the fid set in onAttach.
     */
    override fun intents(): Observable<MviIntent>? {
        return Observable.timer(200, TimeUnit.MILLISECONDS).map { GSFamilyIntent.LoadSetting(id) }
    }

    /**
     * An empty path is ignored. Otherwise the path goes to ImageUploadDialog. On success, the
     * returned URL becomes headerUrl and is shown in the portrait; a null or blank URL goes to
     * onFailure and only shows a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (PhotoPickLauncher.isPhotoRequest(requestCode)) {
            // Uses request code REQUEST_CODE_CROP, which must match the code passed to the camera and album
            // launchers in showUploadDialog.
            PhotoPickLauncher.handleActivityResult(requireActivity(), requestCode, resultCode, data, REQUEST_CODE_CROP, true) { picPath ->
                if (!TextUtils.isEmpty(picPath)) {
                    ImageUploadDialog.newInstance(picPath, 2).setUploadListener(object : ImageUploadDialog.UploadListener {
                        override fun onFailure() {
                            ToastUtil.show("上传失败")
                        }

                        override fun onSuccess(url: String?) {
                            if (url.isNullOrBlank()) {
                                onFailure()
                            } else {
                                headerUrl = url
                                requireView().findViewById<SimpleDraweeView>(R.id.item_info_portrait_view).setImageURI(url)
                            }
                        }
                    }).show(childFragmentManager, "")
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Without arguments, fid stays 0.
        arguments?.let {
            fid = it.getLong("id")
        }
    }


    /**
     * Each effect state both closes or opens the loading dialog and updates the refresh layout.
     * Any exception thrown by dismiss inside the try blocks is ignored, so rendering goes on.
     */
    override fun render(state: GSFamilyViewState) {
        when (state.effectState) {
            GSFamilyViewState.EffectState.Loading -> {
                if (dialog.isShowing) {
                    try {
                        dialog.dismiss()
                    } catch (e: Exception) {
                    }

                }
                // Finishes the refresh after a 300 ms delay.
                view?.findViewById<SmartRefreshLayout>(R.id.smart)?.finishRefresh(300)
            }
            GSFamilyViewState.EffectState.LoadingError -> {
                // Ends the refresh as failed before showing the error message from the state.
                view?.findViewById<SmartRefreshLayout>(R.id.smart)?.finishRefresh(false)
                if (dialog.isShowing) {
                    try {
                        dialog.dismiss()
                    } catch (e: Exception) {
                    }

                }
                ToastUtil.show(state.data.errorMessage)
            }
            // The dialog cannot be cancelled while a save is in progress.
            GSFamilyViewState.EffectState.ShowLoading -> {
                dialog.setCancelable(false)
                dialog.setMessage("正在保存...")
                dialog.show()
            }
            GSFamilyViewState.EffectState.ShowLoadingError -> {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                ToastUtil.show(state.data.errorMessage)
            }
            // After a successful save, focus leaves both fields, so neither keeps the cursor.
            GSFamilyViewState.EffectState.Save -> {
                if (dialog.isShowing) {
                    try {
                        dialog.dismiss()
                    } catch (e: Exception) {
                    }

                }
                ToastUtil.show("保存成功")
                requireView().findViewById<EditText>(R.id.et_name).clearFocus()
                requireView().findViewById<EditText>(R.id.et_content).clearFocus()
            }
            else -> {
                if (dialog.isShowing) {
                    try {
                        dialog.dismiss()
                    } catch (e: Exception) {
                    }

                }
                view?.findViewById<SmartRefreshLayout>(R.id.smart)?.finishRefresh(true)
                val responseModel = state.data.familySetting
                if (responseModel != null) {

                    // The loaded values are cut to the same limits as typed input. For example, a
                    // 250-character announcement shows its first 200 characters and the counter
                    // reads "200/200".
                    requireView().findViewById<EditText>(R.id.et_name).setText(if (responseModel.name.length > 10) responseModel.name.substring(0, 10) else responseModel.name)
                    headerUrl = responseModel.avatar
                    requireView().findViewById<SimpleDraweeView>(R.id.item_info_portrait_view).setImageURI(responseModel.avatar)
                    requireView().findViewById<EditText>(R.id.et_content).setText(if (responseModel.desc.length > 200) responseModel.desc.substring(0, 200) else responseModel.desc)

                    requireView().findViewById<TextView>(R.id.tv_max_count).text = if (responseModel.desc.length > 200) "200/200" else responseModel.desc.length.toString() + "/200"



                }
            }
        }
    }


    /**
     * Every access goes through the lazy delegate, so the dialog is created once, at its first
     * use.
     */
    private val dialog: LoadingDialog
        get() = dialogDelegate.value

}
