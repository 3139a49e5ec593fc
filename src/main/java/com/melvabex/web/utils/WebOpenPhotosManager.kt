/*
 * Opens the system image picker and hands the result back to the page callback that asked.
 * openFileChooser uses a single-Uri callback and showFileChooser an array callback.
 */
package com.melvabex.web.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.tencent.smtt.sdk.ValueCallback

/**
 * 网页选择图片：打开相册，把选中的图片（取消时为 null）交回页面
 */
class WebOpenPhotosManager {

    private var uploadMessage: ValueCallback<Uri>? = null
    private var uploadMessages: ValueCallback<Array<Uri>>? = null

    fun openFileChooser(fragment: Fragment, callback: ValueCallback<Uri>) {
        uploadMessage = callback
        openPhotos(fragment)
    }

    fun showFileChooser(fragment: Fragment, callback: ValueCallback<Array<Uri>>) {
        uploadMessages = callback
        openPhotos(fragment)
    }

    private fun openPhotos(fragment: Fragment) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
        fragment.startActivityForResult(intent, REQUEST_CODE_PHOTOS)
    }

    /**
     * Results with other request codes are ignored, so the fragment can pass all of its results
     * here.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE_PHOTOS) {
            return
        }
        // A cancel or a missing data Uri gives null, and the array callback then gets null rather
        // than an empty array.
        val uri = if (resultCode == Activity.RESULT_OK) data?.data else null
        uploadMessage?.onReceiveValue(uri)
        uploadMessages?.onReceiveValue(uri?.let { arrayOf(it) })
        // Both callbacks are cleared after delivery, so a later result cannot answer an old
        // request.
        uploadMessage = null
        uploadMessages = null
    }

    companion object {
        private const val REQUEST_CODE_PHOTOS = 1301
    }
}
