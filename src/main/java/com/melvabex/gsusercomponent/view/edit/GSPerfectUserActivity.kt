/*
 * Collects the first-login profile. Gender, birthday and portrait live in fields that taps fill,
 * while the nickname is read from its view only at save. At start LoadPerfectDefaultInfo is sent,
 * and the NONE effect fills an empty nickname and the portrait from the suggested info. save
 * checks the input, writes it into GSUserManager's userInfo and sends SaveInfo; the SaveInfo
 * effect then copies userModel into userInfo, opens the carrier route and finishes. A picked photo
 * goes through crop and ImageUploadDialog, and only the returned URL reaches portrait.
 */
package com.melvabex.gsusercomponent.view.edit

import android.app.DatePickerDialog
import android.content.Intent
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.ui.TextChecker
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.upload.ImageUploadDialog
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.photo.PhotoPickLauncher
import com.melvabex.gscommoncomponent.user.photo.PhotoRequestCodes.REQUEST_CODE_CROP
import com.melvabex.gsusercomponent.GSUserIntent
import com.melvabex.gsusercomponent.R
import com.melvabex.gsusercomponent.view.GSUserViewState
import com.melvabex.gsusercomponent.view.dialog.SGUserUploadImageDialog
import io.reactivex.Observable
import kotlinx.android.synthetic.main.user_activity_perfect_info.*
import org.koin.android.ext.android.inject
import rx.functions.Action1
import java.util.Calendar
import java.util.Locale

/**
 * 完善资料：首次登录时填写昵称、性别、生日和头像，保存后进入主页
 */
@Route(path = "/user/percent_userinfo_page")
class GSPerfectUserActivity : MviBaseActivity<GSPerfectUserViewModel, GSUserIntent, GSUserViewState>() {

    private val routeService: RouteService by inject()
    /**
     * 0 means no gender is chosen yet, and save refuses it. The two gender taps set 1 or 2.
     */
    private var gender = 0
    /**
     * Stays empty until a date is picked. While it is empty, save leaves the stored birthday
     * unchanged.
     */
    private var birthday = ""
    /**
     * Holds an uploaded URL or the suggested one from the NONE effect. While it is empty, save
     * keeps the old portrait.
     */
    private var portrait = ""

    override fun layout() = R.layout.user_activity_perfect_info

    override fun intents(): Observable<MviIntent> = Observable.just(GSUserIntent.LoadPerfectDefaultInfo)

    override fun initView() {
        tv_male.setOnClickListener { selectGender(1) }
        tv_female.setOnClickListener { selectGender(2) }
        tv_birthday.setOnClickListener {
            // Opens at 2000-01-01 (month 0 is January) and formats the pick as yyyy-MM-dd with
            // month + 1. For example, 5 March 1999 (month 2) becomes 1999-03-05, and Locale.ROOT
            // keeps the digits ASCII.
            val dialog = DatePickerDialog(this, { _, year, month, day ->
                birthday = String.format(Locale.ROOT, "%04d-%02d-%02d", year, month + 1, day)
                tv_birthday.text = birthday
            }, 2000, 0, 1)
            // Dates after today cannot be picked.
            dialog.datePicker.maxDate = Calendar.getInstance().timeInMillis
            dialog.show()
        }
        portraitView.setOnClickListener {
            SGUserUploadImageDialog().setOnUploadImageListener(object : SGUserUploadImageDialog.OnUploadImageListener {
                override fun onPickPhoto() = PhotoPickLauncher.pickPhotoWithPermission(this@GSPerfectUserActivity, REQUEST_CODE_CROP, true)

                override fun onTakePhoto() = PhotoPickLauncher.takePhotoWithPermission(this@GSPerfectUserActivity, REQUEST_CODE_CROP, true)

                override fun cancel() {}
            }).show(supportFragmentManager, "SGUserUploadImageDialog")
        }
        tv_save.setOnClickListener { save() }
    }

    override fun bindData() {}

    private fun selectGender(value: Int) {
        gender = value
        tv_male.isSelected = value == 1
        tv_female.isSelected = value == 2
    }

    private fun save() {
        val nick = et_nick.text.toString()
        // The checks run in this order and only the first failure is shown. A 16-character
        // nickname that also contains a space fails on length.
        when {
            nick.isBlank() -> ToastUtil.show("请输入昵称")
            nick.length > 15 -> ToastUtil.show("字数超出限制")
            TextChecker.containsSpace(nick) -> ToastUtil.show("昵称中不得有空格")
            gender == 0 -> ToastUtil.show("请选择性别")
            else -> {
                // The profile is changed in place on the manager's userInfo object before SaveInfo
                // is sent.
                val info = GSUserManager.getInstance().userInfo
                info.profile.nick = nick
                info.profile.gender = gender
                if (birthday.isNotEmpty()) info.profile.birthday = birthday
                if (portrait.isNotEmpty()) info.profile.portrait = portrait
                intentPublisher.onNext(GSUserIntent.SaveInfo("保存成功", info))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are left to the superclass alone.
        if (!PhotoPickLauncher.isPhotoRequest(requestCode)) return
        PhotoPickLauncher.handleActivityResult(this, requestCode, resultCode, data, REQUEST_CODE_CROP, true, Action1<String> { uri ->
            if (TextUtils.isEmpty(uri)) return@Action1
            // Uploads the cropped image. A blank URL in the answer counts as a failure, so
            // portrait only ever takes a non-blank URL.
            ImageUploadDialog.newInstance(uri, 2).setUploadListener(object : ImageUploadDialog.UploadListener {
                override fun onFailure() = ToastUtil.show("上传失败")

                override fun onSuccess(str: String?) {
                    if (str.isNullOrBlank()) return onFailure()
                    portrait = str
                    portraitView.setPortrait(str)
                }
            }).show(supportFragmentManager, "")
        })
    }

    override fun render(state: GSUserViewState) {
        when (state.effectState) {
            GSUserViewState.EffectState.SaveInfo -> {
                ToastUtil.show(state.viewData.tip)
                // Runs after a successful save. It copies userModel into userInfo, then leaves for
                // the carrier route, and finish keeps this page off the back stack.
                GSUserManager.getInstance().userInfo = GSUserManager.getInstance().userModel
                routeService.openCarrierRoute(this)
                finish()
            }
            GSUserViewState.EffectState.LoadingError, GSUserViewState.EffectState.ShowLoadingError ->
                ToastUtil.show(state.viewData.errorMessage)
            // NONE is the starting effect. The guards keep a nickname typed, or a photo uploaded,
            // before the suggestion arrives.
            GSUserViewState.EffectState.NONE -> state.info?.let {
                // the suggested nickname and portrait, until the user changes them
                if (et_nick.text.isEmpty()) et_nick.setText(it.name)
                if (portrait.isEmpty()) portrait = it.url
                portraitView.setPortrait(portrait)
            }
            else -> {}
        }
    }
}
