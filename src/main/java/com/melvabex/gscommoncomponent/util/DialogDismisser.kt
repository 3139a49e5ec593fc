/*
 * Dismisses a dialog after a 300 ms delay on the Android main thread. The dismissal is skipped
 * when either reference is null, the dialog is no longer showing, or the activity is finishing.
 */
package com.melvabex.gscommoncomponent.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

object DialogDismisser {

    @SuppressLint("CheckResult")
    fun dismissDialog(activity: Activity?, dialog: Dialog?) {
        // The returned Disposable is not kept, which is why CheckResult is suppressed, so the
        // pending timer cannot be cancelled from here.
        Observable
            .timer(300, TimeUnit.MILLISECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DismissTask(activity, dialog))
    }

    private class DismissTask(private val activity: Activity?, private val dialog: Dialog?) : Consumer<Long> {
        override fun accept(t: Long) {
            if (null == activity || null == dialog
                    || !dialog.isShowing
                    || activity.isFinishing) {
                return
            }
            // Any exception thrown by dismiss is swallowed and not logged.
            try {
                dialog.dismiss()
            } catch (e: Exception) {
            }
        }
    }
}
