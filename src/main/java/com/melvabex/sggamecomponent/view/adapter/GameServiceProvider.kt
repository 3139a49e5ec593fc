/*
 * Supplies SGGameService by asking ARouter for the registered implementation of that interface,
 * doing the lookup again on every invoke.
 */
package com.melvabex.sggamecomponent.view.adapter

import com.alibaba.android.arouter.launcher.ARouter
import com.melvabex.gscommoncomponent.service.SGGameService

internal object GameServiceProvider : () -> SGGameService {
    override fun invoke(): SGGameService {
        return ARouter.getInstance().navigation(SGGameService::class.java)
    }
}
