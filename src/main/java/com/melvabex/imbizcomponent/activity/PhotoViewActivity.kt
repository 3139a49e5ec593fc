/*
 * Shows one image full screen from its url extra and closes on a tap. start builds the intent with
 * that extra.
 */
package com.melvabex.imbizcomponent.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.facebook.drawee.view.SimpleDraweeView
import com.melvabex.gsbasecomponent.activity.BaseActivity
import com.melvabex.gsbasecomponent.ui.startActivitySafely
import com.melvabex.imbizcomponent.R

/** A chat image (extra "url") over the whole screen; a tap closes it. */
@Route(path = "/im/photoView")
class PhotoViewActivity : BaseActivity() {

    companion object {
        fun start(context: Context, url: String) {
            // Puts the url under the same "url" key that onCreate reads.
            startActivitySafely(context, Intent(context, PhotoViewActivity::class.java).putExtra("url", url))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_photo_view

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val photo = findViewById<SimpleDraweeView>(R.id.photo)
        // If the extra is missing, null is handed to setImageURI.
        photo.setImageURI(intent.getStringExtra("url"))
        photo.setOnClickListener { finish() }
    }
}
