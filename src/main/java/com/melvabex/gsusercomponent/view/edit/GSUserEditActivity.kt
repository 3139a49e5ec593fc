/*
 * Shows the signed-in user's profile rows (portrait, nickname, gender, birthday, signature) and
 * lets each one be edited, as an MVI screen. intents() emits a first Load, bindData pushes another
 * Load on every change of the manager's userInfoLiveData, and render draws each GSUserViewState
 * either as an effect (toast, loading dialog) or as row contents. Gender and portrait edits change
 * the manager's userInfo in place and push a SaveInfo intent through intentPublisher, while the
 * birthday picker saves straight through GSUserManager. Portrait photos go from upload() through
 * onActivityResult to an upload dialog; nickname and signature open their own activities.
 */
package com.melvabex.gsusercomponent.view.edit

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.wellara.gaia.widget.commonui.SGPortraitView
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.obronix.common.baselibcomponent.http.NvwaError
import com.obronix.common.user.api.SaveUserModelListener
import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.commontitlebarlib.CommonTitleBar
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.upload.ImageUploadDialog
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import com.melvabex.gscommoncomponent.user.photo.PhotoPickLauncher
import com.melvabex.gscommoncomponent.user.photo.PhotoRequestCodes.REQUEST_CODE_CROP
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.gscommoncomponent.util.DialogDismisser
import com.melvabex.gsusercomponent.GSUserIntent
import com.melvabex.gsusercomponent.R
import com.melvabex.gsusercomponent.view.GSUserViewState
import com.melvabex.gsusercomponent.view.dialog.GSUserGenderDialog
import com.melvabex.gsusercomponent.view.dialog.SGUserUploadImageDialog
import io.reactivex.Observable
import io.reactivex.rxjava3.functions.Predicate
import rx.functions.Action1
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Registered with ARouter under this path, so other modules can open the screen by route instead
 * of by class.
 */
@Route(path = "/user/edit_user_page")
class GSUserEditActivity :
    MviBaseActivity<GSUserEditViewModel, GSUserIntent, GSUserViewState>() {

    /**
     * Text color for a row that still shows a placeholder; colorHaveValue below is used once the
     * row holds real data.
     */
    private val colorDefaultValue = Color.parseColor("#FC7D05")
    private val colorHaveValue = Color.parseColor("#0F0F0F")
    /**
     * The medium font marks placeholder text in the gender, birthday and signature rows, and the
     * plain sans font marks filled values; the nickname row changes only its color.
     */
    private val sansFont = Typeface.create("sans-serif", Typeface.NORMAL)
    private val mediumFont = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    /**
     * Built on first use and shared by the ShowLoading, ShowLoadingError and default branches of
     * render.
     */
    private val dialog by lazy {
        LoadingDialog(this@GSUserEditActivity)
    }
    /**
     * Built on the first birthday click, so the picker's end date is fixed to the day it was first
     * built for the life of this activity.
     */
    private val pvCustomTime by lazy {
        initCustomTimePicker()
    }

    private fun initCustomTimePicker(): TimePickerView {
        // Today's date, with the month shifted to 1-based; it is used only to set the end of the
        // allowed range.
        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]

        //时间选择器 ，自定义布局
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // Calendar months count from zero, so month index 1 is February and the earliest
        // selectable birthday is 23 February 1970.
        startDate[1970, 1] = 23

        // Calendar 的月份从 0 开始
        val endDate = Calendar.getInstance()
        // Subtracting 1 undoes the shift above, so the range ends today; in March, month is 3 and
        // is set back as index 2.
        endDate[year, month - 1] = day

        // The type array shows only the year, month and day columns and hides hour, minute and
        // second; the six labels and six X offsets line up with those six columns in the same
        // order.
        return TimePickerBuilder(this, BirthdayPickListener)
            .setDate(selectedDate).setRangDate(startDate, endDate)
            .setLayoutRes(R.layout.user_pickerview_custom_time, object : CustomListener {
                // Called with the inflated custom layout, which holds the title bar that carries
                // the confirm button.
                override fun customLayout(v: View) {
                    initPickerViewTitlebar(
                        v
                    )
                }
            })
            .setContentTextSize(19).setOutSideCancelable(true).setType(booleanArrayOf(true, true, true, false, false, false)).setLabel(
                "年",
                "月",
                "日",
                "时",
                "分",
                "秒"
            ).setLineSpacingMultiplier(2.6f).setTextColorCenter(resources.getColor(R.color.color_0F0F0F)).setTextXOffset(0, 0, 0, 40, 0, -40)
            .isCenterLabel(false).setDividerColor(0).build()
    }

    // 选中生日后写入用户资料并保存
    private object BirthdayPickListener : OnTimeSelectListener {
        /**
         * Runs when the confirm button calls returnData; the date is written as a yyyy-MM-dd
         * string into the profile, and if userInfo or its profile is null no birthday is set, but
         * the save is still called.
         */
        override fun onTimeSelect(birthday: Date?, v: View?) {
            val formatter = SimpleDateFormat("yyyy-MM-dd")

            // The object is changed in place, so the manager's current userInfo carries the new
            // birthday even before the save returns.
            var info = GSUserManager.getInstance().userInfo
            info?.profile?.apply {
                this.birthday = formatter.format(birthday)
            }
            // This path shows no loading dialog and sends no intent; the outcome is reported only
            // by a toast.
            GSUserManager.getInstance().saveUserModel(info, object : SaveUserModelListener {
                override fun onError(error: NvwaError) {
                    ToastUtil.show(error.errorMessage)
                }

                override fun onSuccess() {
                    ToastUtil.show("修改成功")
                    // Assigns the edited object back to the manager, the same step render takes
                    // after a SaveInfo effect.
                    GSUserManager.getInstance().userInfo = info
                }
            })
        }

    }

    /**
     * Opens a dialog offering to pick or take a photo; the result comes back through
     * onActivityResult.
     */
    private fun upload() {
        val dilaog = SGUserUploadImageDialog()
        dilaog.setOnUploadImageListener(object : SGUserUploadImageDialog.OnUploadImageListener {
            override fun onPickPhoto() {
                // Request code REQUEST_CODE_CROP and the flag true must match the values passed to
                // handleActivityResult, or the picked photo is not delivered.
                PhotoPickLauncher.pickPhotoWithPermission(
                    this@GSUserEditActivity,
                    REQUEST_CODE_CROP,
                    true
                );
            }

            // Uses the same request code and flag as picking, so both sources are handled by the
            // single branch in onActivityResult.
            override fun onTakePhoto() {
                PhotoPickLauncher.takePhotoWithPermission(
                    this@GSUserEditActivity,
                    REQUEST_CODE_CROP,
                    true
                );
            }

            // Nothing was started yet, so cancelling needs no cleanup.
            override fun cancel() {
            }
        })
            .show(supportFragmentManager, "SGFamilyUploadImageDialog")
    }

    /**
     * The five rows share an item layout with tv_title and tv_content; this sets only the titles
     * and click handlers, and render fills the contents later.
     */
    override fun initView() {
        findViewById<View>(R.id.user_header).findViewById<TextView>(R.id.tv_title).text = "头像"
        findViewById<View>(R.id.user_nick).findViewById<TextView>(R.id.tv_title).text = "昵称"
        findViewById<View>(R.id.user_gender).findViewById<TextView>(R.id.tv_title).text = "性别"
        findViewById<View>(R.id.user_age).findViewById<TextView>(R.id.tv_title).text = "生日"
        findViewById<View>(R.id.user_sign).findViewById<TextView>(R.id.tv_title).text = "个性签名"

        RxViewBindings.clicks(findViewById(R.id.user_header)).subscribe {
            upload()
        }
        // Nickname and signature are edited in separate activities rather than in a dialog on this
        // screen.
        RxViewBindings.clicks(findViewById(R.id.user_nick)).subscribe {
            val intent = Intent(this@GSUserEditActivity, GSUserNameEditActivity::class.java)
            startActivity(intent)
        }
        // The filter runs before subscribe, so a click opens the dialog only while no gender has
        // been set.
        RxViewBindings.clicks(findViewById(R.id.user_gender))
            .filter(EditableGenderFilter)
            .subscribe {
                // The dialog is seeded from userModel, while the chosen value is written into
                // userInfo.
                val oldVal = GSUserManager.getInstance().userModel.profile.gender
                val genderDialog = GSUserGenderDialog(oldVal)
                genderDialog.setOnGenderSelectListener(object : GSUserGenderDialog.OnGenderSelectListener {
                    override fun onGenderSelected(value: Int) {
                        var userInfo = GSUserManager.getInstance().userInfo
                        userInfo?.profile?.apply {
                            gender = value
                        }
                        // The message travels with the intent, and render shows it when the
                        // SaveInfo effect arrives.
                        intentPublisher.onNext(GSUserIntent.SaveInfo("修改成功", userInfo))
                    }
                }).show(supportFragmentManager, "GSUserGenderDialog")
            }
        // The first click builds the picker through the lazy property.
        RxViewBindings.clicks(findViewById(R.id.user_age)).subscribe {
            pvCustomTime.show()
        }
        RxViewBindings.clicks(findViewById(R.id.user_sign)).subscribe {
            val intent = Intent(this@GSUserEditActivity, GSUserSignEditActivity::class.java)
            startActivity(intent)
        }


    }

    override fun layout(): Int {
        return R.layout.user_activity_edit
    }

    /**
     * Only photo request codes are handled here; any other result goes no further than super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (PhotoPickLauncher.isPhotoRequest(requestCode)) {
            // The request code and flag must match those used in upload(); the callback receives a
            // local image uri string.
            PhotoPickLauncher.handleActivityResult(
                this,
                requestCode,
                resultCode,
                data,
                REQUEST_CODE_CROP,
                true, Action1<String> { uri ->
                    if (!TextUtils.isEmpty(uri)) {
                        // An empty uri means no image came back, so no upload dialog is shown.
                        ImageUploadDialog.newInstance(uri, 2)
                            .setUploadListener(object : ImageUploadDialog.UploadListener {
                                override fun onFailure() {
                                    ToastUtil.show("上传失败")
                                }

                                override fun onSuccess(str: String?) {
                                    // A blank remote address counts as a failure and shows the
                                    // same toast as a failed upload.
                                    if (str.isNullOrBlank()) {
                                        onFailure();
                                        return
                                    }
                                    // The uploaded address becomes the portrait on the current
                                    // userInfo, which is then saved through a SaveInfo intent.
                                    val gsUserInfo = GSUserManager.getInstance().userInfo
                                    gsUserInfo?.profile?.apply {
                                        portrait = str
                                    }
                                    intentPublisher.onNext(
                                        GSUserIntent.SaveInfo(
                                            "上传成功",
                                            gsUserInfo
                                        )
                                    )
                                }
                            })
                            .show(supportFragmentManager, "")
                    }
                }
            );
        }
    }

    /**
     * Every change of userInfoLiveData sends a fresh Load, so the rows are redrawn from current
     * data; the observer is tied to this activity's lifecycle.
     */
    override fun bindData() {
        GSUserManager.getInstance().userInfoLiveData.observe(this, object : Observer<GSUserInfo> {
            override fun onChanged(info: GSUserInfo?) {
                intentPublisher.onNext(GSUserIntent.Load)
            }
        })
    }

    /**
     * The first intent stream is a single Load, which fills the rows when the screen opens.
     */
    override fun intents(): Observable<MviIntent> {
        return Observable.just(GSUserIntent.Load)
    }

    override fun render(state: GSUserViewState) {
        when (state.effectState) {
            GSUserViewState.EffectState.SaveInfo -> {
                ToastUtil.show(state.userViewState.successMessage)
                // After a save, userInfo is replaced with the manager's userModel.
                GSUserManager.getInstance().userInfo = GSUserManager.getInstance().userModel
            }
            GSUserViewState.EffectState.ShowLoading -> {
                // Not cancelable, so the dialog stays until a later state dismisses it.
                dialog.setCancelable(false)
                dialog.setMessage("正在处理...")
                dialog.show()
            }
            GSUserViewState.EffectState.ShowLoadingError -> {
                ToastUtil.show(state.userViewState.errorMessage)
                // Shows the error first, then closes the loading dialog.
                DialogDismisser.dismissDialog(this@GSUserEditActivity, dialog);
            }
            else -> {
                // Any other state closes the loading dialog; rows are redrawn only when the state
                // carries info, otherwise they keep their old contents.
                DialogDismisser.dismissDialog(this@GSUserEditActivity, dialog);
                state.userViewState?.info?.apply {
                    (findViewById<View>(R.id.portraitView) as SGPortraitView)
                        .setPortrait(this.url)
                    // The audit overlay on the portrait is shown only while auditUrl is true.
                    findViewById<FrameLayout>(R.id.audit_ing_container)
                        .visibility = if (this.auditUrl) View.VISIBLE else View.GONE

                    if (this.name.isNullOrBlank()) {
                        findViewById<View>(R.id.user_nick).findViewById<TextView>(R.id.tv_content).text =
                            "未填写"
                        findViewById<View>(R.id.user_nick).findViewById<TextView>(R.id.tv_content)
                            .setTextColor(colorDefaultValue)
                    } else {
                        findViewById<View>(R.id.user_nick).findViewById<TextView>(R.id.tv_content).text =
                            this.name
                        findViewById<View>(R.id.user_nick).findViewById<TextView>(R.id.tv_content)
                            .setTextColor(colorHaveValue)
                    }

                    // 1 and 2 map to the two genders and 0 to a prompt; for gender 0 the row shows
                    // "选择" in the placeholder color and medium font, like the empty birthday and
                    // signature rows, and any other value shows "未知".
                    var (contentText, textColor, fc) = when (this.gender) {
                        1 -> Triple("男", colorHaveValue, sansFont)
                        2 -> Triple("女", colorHaveValue, sansFont)
                        0 -> Triple("选择", colorDefaultValue, mediumFont)
                        else -> Triple("未知", colorHaveValue, sansFont)
                    };

                    findViewById<View>(R.id.user_gender).findViewById<TextView>(R.id.tv_content).text =
                        contentText
                    findViewById<View>(R.id.user_gender).findViewById<TextView>(R.id.tv_content)
                        .setTextColor(textColor)
                    findViewById<View>(R.id.user_gender).findViewById<TextView>(R.id.tv_content)
                        .setTypeface(fc)

                    // A stored "0" is treated the same as a missing birthday and shows the prompt.
                    if (this.birthday.isNullOrBlank() || "0" == this.birthday) {
                        findViewById<View>(R.id.user_age).findViewById<TextView>(R.id.tv_content).text =
                            "选择"
                        findViewById<View>(R.id.user_age).findViewById<TextView>(R.id.tv_content)
                            .setTypeface(mediumFont)
                        findViewById<View>(R.id.user_age).findViewById<TextView>(R.id.tv_content)
                            .setTextColor(colorDefaultValue)
                    } else {
                        findViewById<View>(R.id.user_age).findViewById<TextView>(R.id.tv_content).text =
                            this.birthday
                        findViewById<View>(R.id.user_age).findViewById<TextView>(R.id.tv_content)
                            .setTypeface(sansFont)
                        findViewById<View>(R.id.user_age).findViewById<TextView>(R.id.tv_content)
                            .setTextColor(colorHaveValue)
                    }

                    // A blank signature shows the "添加" prompt in placeholder style.
                    if (this.signature.isNullOrBlank()) {
                        findViewById<View>(R.id.user_sign).findViewById<TextView>(R.id.tv_content).text =
                            "添加"
                        findViewById<View>(R.id.user_sign).findViewById<TextView>(R.id.tv_content)
                            .setTypeface(mediumFont)
                        findViewById<View>(R.id.user_sign).findViewById<TextView>(R.id.tv_content)
                            .setTextColor(colorDefaultValue)
                    } else {
                        findViewById<View>(R.id.user_sign).findViewById<TextView>(R.id.tv_content).text =
                            this.signature
                        findViewById<View>(R.id.user_sign).findViewById<TextView>(R.id.tv_content)
                            .setTypeface(sansFont)
                        findViewById<View>(R.id.user_sign).findViewById<TextView>(R.id.tv_content)
                            .setTextColor(colorHaveValue)
                    }
                }

            }
        }
    }

    /**
     * Called from the picker's custom layout callback; it fills the title bar and wires the
     * confirm button.
     */
    private fun initPickerViewTitlebar(view: View) {
        val titleBar = view.findViewById<View>(R.id.titlebar_timepicker) as CommonTitleBar


        titleBar.addCenterTitle("选择生日")
            .setTextColorRes(R.color.color_565656)
            .setTextSizeDp(14)
        titleBar.addRightText("确定")
            .setTextColorRes(R.color.color_FC7D05)
            .setTextSizeDp(17).setTypeface(mediumFont)
            .setRightMarginDp(23).view.setOnClickListener {
                // returnData comes before dismiss, so BirthdayPickListener receives the selected
                // date before the picker closes.
                pvCustomTime.returnData()
                pvCustomTime.dismiss()
            }
    }


    // 性别设置过后不允许再修改
    private object EditableGenderFilter : Predicate<Unit> {
        /**
         * Checked on each gender click; once a gender has been set it shows a toast and returns
         * false, so the click goes no further.
         */
        override fun test(unit: Unit): Boolean {
            if (GSUserManager.getInstance().userModel.hasSetGender()) {
                ToastUtil.show("无法修改")
                return false
            }
            return true
        }

    }
}
