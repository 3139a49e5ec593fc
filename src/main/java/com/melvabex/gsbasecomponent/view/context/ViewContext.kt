package com.melvabex.gsbasecomponent.view.context

import android.app.ProgressDialog
import android.content.Context
import com.melvabex.gsbasecomponent.view.loading.LoadingView

/** The screen a request runs for: a spinner dialog over it while the request loads. */
class ViewContext(private val context: Context) : LoadingView {
    private var dialog: ProgressDialog? = null

    override fun showLoading() {
        if (dialog == null) {
            dialog = ProgressDialog.show(context, null, null)
        }
    }

    override fun hideLoading() {
        dialog?.dismiss()
        dialog = null
    }
}
