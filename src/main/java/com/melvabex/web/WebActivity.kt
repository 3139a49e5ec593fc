/*
 * Hosts the web page fragment, passing it the URL, type and local type from the launching intent.
 * It forwards back presses to that fragment.
 */
package com.melvabex.web

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.melvabex.web.view.SGWebViewFragment

/**
 * 网页页面：web_url 的网页，web_type 2 隐藏标题栏，web_local_type 1 退出时回到首页
 */
@Route(path = "/web/webActivity")
class WebActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start. After recreation the fragment manager restores the fragment, so
        // adding one here would stack a second.
        if (savedInstanceState == null) {
            val fragment = SGWebViewFragment()
            fragment.arguments = SGWebViewFragment.newInstance(intent.getStringExtra("web_url") ?: "",
                intent.getIntExtra("web_type", 0), intent.getIntExtra("web_local_type", 0))
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, SGWebViewFragment.TAG).commit()
        }
    }

    override fun onBackPressed() {
        // When no fragment has the tag, the activity's default back handling runs.
        val fragment = supportFragmentManager.findFragmentByTag(SGWebViewFragment.TAG) as SGWebViewFragment?
        fragment?.onBackPressed() ?: super.onBackPressed()
    }
}
