/*
 * Usage notice where the reader picks agree or refuse, and two phrases in the notice text open web
 * pages. onCreate inflates the layout, wires both buttons, then rebuilds the notice text as
 * clickable spans whose handlers call a RouteService taken from Koin.
 */
package com.melvabex.gscommoncomponent.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.melvabex.gscommoncomponent.R
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.service.SGConfig
import com.melvabex.gsbasecomponent.ui.SpanUtils
import org.koin.java.KoinJavaComponent

class UseAppNoticeDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    var mListener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_dialog_usenotice_view)
        // Not cancelable, so neither the back key nor an outside tap closes it; only the two
        // buttons end the dialog.
        setCancelable(false)

        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            dismiss()
            // The listener fires after dismiss, and refuse calls no listener at all.
            mListener?.onAgree()
        }

        findViewById<TextView>(R.id.tv_refuse).setOnClickListener {
            dismiss()
        }

        // Without LinkMovementMethod the clickable spans set below would not respond to taps.
        findViewById<TextView>(R.id.notice_content).movementMethod = LinkMovementMethod.getInstance()

        val spannableString = SpanUtils.buildLinkText(findViewById<TextView>(R.id.notice_content).text.toString(),"《隐私政策》","《用户协议》",Color.parseColor("#FC7D05"),false,object :SpanUtils.OnLinkClickListener{
            override fun onClick() {
                jumpService.openWebPage(context,SGConfig.H5.privacyPolicyUrl)
            }

        },object :SpanUtils.OnLinkClickListener{
            override fun onClick() {
                jumpService.openWebPage(context,SGConfig.H5.userAgreementUrl)
            }

        })

        findViewById<TextView>(R.id.notice_content).text = spannableString

    }

    /**
     * Resolved lazily through Koin on first use, which happens inside a link click.
     */
    private val jumpService: RouteService by KoinJavaComponent.inject(RouteService::class.java)

    interface Listener {
        fun onAgree()
    }

}
