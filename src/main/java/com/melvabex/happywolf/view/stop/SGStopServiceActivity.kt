/*
 * Shows a screen, routed at "/tab/close", whose body text comes from the "content" route extra and
 * whose contact views copy fixed values to the clipboard. bindData injects the extra before
 * writing it to tv_content. The screen sends no MVI intents and ignores the rendered state.
 */
package com.melvabex.happywolf.view.stop

import android.content.ClipData
import android.content.ClipboardManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.happywolf.GSMainIntent
import com.melvabex.happywolf.R
import com.melvabex.happywolf.view.splash.GSSplashViewModel
import com.melvabex.happywolf.view.splash.GSSplashViewState
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_stop_service.*

@Route(path = "/tab/close")
class SGStopServiceActivity : MviBaseActivity<GSSplashViewModel, GSMainIntent, GSSplashViewState>() {

    // Set by ARouter injection from the "content" extra, and left empty if that extra is missing.
    @JvmField
    @Autowired(name = "content")
    var content: String = ""

    // Each contact value has two clickable views, for example tv_qq and tv_qq_right, and both copy
    // the same string.
    override fun initView() {
        RxViewBindings.clicks(tv_gzh).subscribe {
            copyToClipboard("example_account")
        }
        RxViewBindings.clicks(iv_gzh_right).subscribe {
            copyToClipboard("example_account")

        }
        RxViewBindings.clicks(tv_qq).subscribe {
            copyToClipboard("100000001")
        }
        RxViewBindings.clicks(tv_qq_right).subscribe {
            copyToClipboard("100000001")
        }
    }

    override fun bindData() {
        // Injection has to come before the next line, or content would still be the empty default.
        ARouter.getInstance().inject(this)
        tv_content.text = content
    }

    private fun copyToClipboard(s: String) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val data = ClipData.newPlainText("", s)
        // Replaces whatever was on the clipboard with a plain-text clip that has an empty label,
        // then confirms with a toast.
        clipboard.primaryClip = data
        ToastUtil.show("复制成功")
    }

    override fun render(state: GSSplashViewState) {
    }


    override fun layout(): Int {
        return R.layout.activity_stop_service;
    }

    override fun intents(): Observable<MviIntent>? {
        return null
    }
}
