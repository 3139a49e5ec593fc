/*
 * Collects a family's name, description and header image, then sends a create request through the
 * MVI intent stream and reacts to the states the view model renders back. The header image must be
 * picked and uploaded first. That path runs from upload() through onActivityResult to
 * ImageUploadDialog, and its returned URL lands in headerUrl. checkSave accepts input only once
 * headerUrl and both text fields are non-blank, and then publishes CreateFamily. In render, the
 * CHECK state opens GSFamilyCreateDialog, whose callback publishes CreateFamilyWithOption with the
 * chosen option and isAudit. CREATESUCCESS opens the family manager and finishes with RESULT_OK.
 */
package com.melvabex.gs.family.view.create

import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.R
import com.melvabex.gs.family.view.dialog.SGFamilyUploadImageDialog
import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.ui.ActivityJumper
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.upload.ImageUploadDialog
import com.melvabex.gscommoncomponent.user.photo.PhotoPickLauncher
import com.melvabex.gscommoncomponent.user.photo.PhotoRequestCodes.REQUEST_CODE_CROP
import com.melvabex.gscommoncomponent.user.rx.clicks
import com.melvabex.gscommoncomponent.user.rx.textChanges
import com.melvabex.gscommoncomponent.util.DialogDismisser

import io.reactivex.Observable

import kotlinx.android.synthetic.main.family_activity_create.*

import org.koin.android.ext.android.getKoin

import rx.functions.Action1

import kotlin.LazyThreadSafetyMode

class GSCreateFamilyActivity : MviBaseActivity<GSCreateFamilyViewModel, GSFamilyIntent, GSCreateFamilyViewState>() {

    /**
     * Resolved from Koin on first use, without synchronization; it is only touched inside render.
     */
    private val jumpService: RouteService by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<RouteService>()
    }

    /**
     * Stays empty until an upload returns a non-blank URL, so checkSave rejects every attempt made
     * before that.
     */
    var headerUrl: String = ""
    /**
     * One loading dialog shared by render: ShowLoading shows it, and the error, CHECK and success
     * branches dismiss it.
     */
    private val dialog by lazy {
        LoadingDialog(this)
    }

    /**
     * Each field is trimmed before the blank check, so a name of only spaces fails. The first
     * failing check shows the toast and returns, and nothing is published.
     */
    private fun checkSave() {
        if (et_name.text.trim().isNullOrBlank()) {
            ToastUtil.show("请将信息填写完整")
            return
        }
        if (et_content.text.trim().isNullOrBlank()) {
            ToastUtil.show("请将信息填写完整")
            return
        }
        if (headerUrl.trim().isNullOrBlank()) {
            ToastUtil.show("请将信息填写完整")
            return
        }
        // The text is trimmed the same way as in the CHECK branch of render, so both intents carry
        // identical values.
        intentPublisher.onNext(GSFamilyIntent.CreateFamily(et_name.text.toString().trim(),
                headerUrl, et_content.text.toString().trim()))
    }

    /**
     * Both choices launch with REQUEST_CODE_CROP, and the resulting image path comes back through
     * onActivityResult rather than through this listener.
     */
    private fun upload() {
        ActivityJumper.checkPermission(this)
        SGFamilyUploadImageDialog()
            .setListener(
                object : SGFamilyUploadImageDialog.UploadImageListener {
                    override fun onPickPhoto() {
                        PhotoPickLauncher.pickPhotoWithPermission(this@GSCreateFamilyActivity, REQUEST_CODE_CROP, true)
                    }

                    override fun onTakePhoto() {
                        PhotoPickLauncher.takePhotoWithPermission(this@GSCreateFamilyActivity, REQUEST_CODE_CROP, true)
                    }

                    override fun cancel() {
                    }
                }
            ).show(supportFragmentManager, "SGFamilyUploadImageDialog")
    }

    override fun initView() {
        item_info_portrait_view.clicks().subscribe {
            upload()
        }
        iv_header_edit.clicks().subscribe {
            upload()
        }
        tv_create.clicks().subscribe {
            checkSave()
        }
        // The audit flag starts at 1 with the toggle selected. Each click swaps between 1 and 2
        // and keeps isSelected in step. The value is only sent with CreateFamilyWithOption.
        application_review_state.isSelected = true
        isAudit = 1
        application_review_state.clicks().subscribe {
            if (isAudit == 1) {
                isAudit = 2
                application_review_state.isSelected = false
            } else {
                isAudit = 1
                application_review_state.isSelected = true
            }
        }

        // Text longer than 10 characters is replaced by the last accepted value, and the cursor
        // moves to the end. For example, typing an 11th character restores the previous
        // 10-character name.
        et_name.textChanges().subscribe {
            if (it.length > 10) {
                ToastUtil.show("字数超出限制")
                et_name.setText(nameTemp)
                et_name.setSelection(et_name.text.length)
            } else {
                nameTemp = it.toString()
            }
        }
        // Same rule with a limit of 200. The counter updates only for accepted text, so 57
        // characters shows "57/200".
        et_content.textChanges().subscribe {
            if (it.length > 200) {
                ToastUtil.show("字数超出限制")
                et_content.setText(temp)
                et_content.setSelection(et_content.text.length)
            } else {
                temp = it.toString()
                tv_max_count.text =
                    if (it.length > 200) "200/200" else "${it.length}/200"
            }
        }
    }
    /**
     * These hold the last text that passed the length checks. They start empty, so an oversized
     * paste into an empty field clears it.
     */
    private var nameTemp = ""
    private var temp = ""
    private var isAudit = 1

    override fun layout(): Int {
        return R.layout.family_activity_create
    }

    override fun bindData() {
    }

    /**
     * No intents come from here; every intent in this screen goes through intentPublisher.
     */
    override fun intents(): Observable<MviIntent>? {
        return null
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (PhotoPickLauncher.isPhotoRequest(requestCode)) {
            // The REQUEST_CODE_CROP here must stay equal to the request code given when picking or taking the
            // photo in upload().
            PhotoPickLauncher.handleActivityResult(this, requestCode, resultCode, data, REQUEST_CODE_CROP, true, object : Action1<String> {
                override fun call(imagePath: String?) {
                    // An empty path is ignored. Otherwise the image is uploaded, and a blank URL
                    // is routed to onFailure like a failed upload.
                    if (!TextUtils.isEmpty(imagePath)) {
                        ImageUploadDialog.newInstance(imagePath, 2).setUploadListener(object : ImageUploadDialog.UploadListener{
                            override fun onSuccess(url: String?) {
                                if(url.isNullOrBlank()){
                                    onFailure()
                                }else{
                                    // Storing the URL here is what later lets checkSave pass its
                                    // image check.
                                    headerUrl = url
                                    item_info_portrait_view.setImageURI(url)
                                }
                            }

                            override fun onFailure() {
                                ToastUtil.show("上传失败")
                            }
                        }).show(supportFragmentManager, "")
                    }
                }
            })
        }
    }

    override fun render(state: GSCreateFamilyViewState) {
        when (state.effectState) {
            GSCreateFamilyViewState.EffectState.NONE -> {
            }
            GSCreateFamilyViewState.EffectState.ShowLoading -> {
                dialog.setCancelable(false)
                dialog.setMessage("正在处理...")
                dialog.show()
            }
            GSCreateFamilyViewState.EffectState.ShowLoadingError -> {
                DialogDismisser.dismissDialog(this, dialog)
                // When the result code is 50002, the recharge route opens before the message
                // toast.
                if (state.result.code == 50002) {
                    jumpService.openRecharge(this)
                }
                ToastUtil.show(state.result.message)
            }
            GSCreateFamilyViewState.EffectState.CHECK -> {
                DialogDismisser.dismissDialog(this, dialog)
                // The option chosen in the dialog arrives as it, and is sent together with the
                // current trimmed fields and isAudit.
                GSFamilyCreateDialog.newInstance {
                    intentPublisher.onNext(GSFamilyIntent.CreateFamilyWithOption(et_name.text.toString().trim(),
                            headerUrl, et_content.text.toString().trim(), it, isAudit))
                }.showAllowingStateLoss(supportFragmentManager, "GSFamilyCreateDialog")
            }
            GSCreateFamilyViewState.EffectState.CREATESUCCESS -> {

                // The dialog is dismissed only while the activity is not finishing and the dialog
                // is showing. After that the family manager opens for the returned familyId and
                // the activity finishes.
                if (!isFinishing && dialog.isShowing) {
                    try {
                        dialog.dismiss()
                    } catch (e: Exception) {

                    }
                }
                jumpService.openFamilyManagerById(this, state.result.familyId)
                setResult(Activity.RESULT_OK)
                finish()

            }

        }
    }


}
