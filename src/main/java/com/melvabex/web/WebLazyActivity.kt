/*
 * Hosts WebViewFragment with the URL and type from the launching intent. It finds the fragment
 * again by a fixed tag so that back presses go to its navigateBack.
 */
package com.melvabex.web

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 懒加载网页：透明的页面盖在当前页面上，加载完成后显示关闭键，加载失败时关闭
 */
@Route(path = "/web/webLazyActivity")
class WebLazyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped after recreation, where the restored fragment is kept instead of a second one
        // being added.
        if (savedInstanceState == null) {
            val fragment = WebViewFragment()
            fragment.arguments = WebViewFragment.createBackArgs(intent.getStringExtra("web_url") ?: "",
                intent.getIntExtra("web_type", 0))
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, TAG).commit()
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentByTag(TAG) as WebViewFragment?
        fragment?.navigateBack() ?: super.onBackPressed()
    }

    companion object {
        /**
         * The tag that both onCreate and onBackPressed use to find the fragment.
         */
        private const val TAG = "WebViewFragment"
    }
}
