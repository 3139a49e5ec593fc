/*
 * Collects a new youth-mode password and hands it to the confirm screen with isOpen true. It then
 * finishes, so going back from the confirm screen skips this one.
 */
package com.melvabex.happywolf.view.youthmode

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.happywolf.R
import kotlinx.android.synthetic.main.activity_youth_password_set.*

/**
 * 青少年模式设置密码: a 4-digit password, confirmed on /tab/password_confirm.
 */
@Route(path = "/tab/password")
class GSYouthModePasswordActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youth_password_set)
        btn_password_next.setOnClickListener {
            // Only the character count is checked: 4 passes, while 3 or 5 shows the toast and
            // keeps the screen open.
            if (et_youth_password.text.length != 4) {
                ToastUtil.show("请输入4位数字密码")
                return@setOnClickListener
            }
            ARouter.getInstance().build("/tab/password_confirm")
                .withBoolean("isOpen", true)
                .withString("password", et_youth_password.text.toString())
                .navigation(this)
            finish()
        }
    }
}
