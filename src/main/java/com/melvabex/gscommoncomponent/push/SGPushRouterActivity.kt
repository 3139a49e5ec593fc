/*
 * An activity with no UI that passes the "link" extra from its intent to SGSchemeManage and then
 * closes.
 */
package com.melvabex.gscommoncomponent.push

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.melvabex.gscommoncomponent.scheme.SGSchemeManage

class SGPushRouterActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val link = intent.getStringExtra("link")
        Log.d("sg_push", "EosPushRouterActivity onCreate link:$link")
        // finish sits in finally, so the activity closes even if parsing or execution throws.
        try {
            SGSchemeManage.execute(this, Uri.parse(link))
        } finally {
            finish()
        }
    }
}
