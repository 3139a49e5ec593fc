/*
 * Turns a link URI into an in-app jump. execute picks a single destination by checking, in this
 * order: an http or https scheme, then a game path, a chat path and a family home path, and
 * otherwise hands the URI to ARouter. Game links go to an SGGameService taken from ARouter. All
 * other named jumps use a Koin-injected RouteService.
 */
package com.melvabex.gscommoncomponent.scheme

import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams
import com.melvabex.gscommoncomponent.service.SGGameService
import com.melvabex.gscommoncomponent.service.RouteService
import org.koin.java.KoinJavaComponent

object SGSchemeManage {

    /**
     * Resolved from ARouter only when the first game link arrives, not when the object loads.
     */
    private val gameService: SGGameService by lazy {
        ARouter.getInstance().navigation(SGGameService::class.java)
    }
    private val jumpService: RouteService by KoinJavaComponent.inject(
        RouteService::class.java
    )


    fun start(context: Context, url: String) {
        execute(context,Uri.parse(url))
    }

    /**
     * True for exactly the links that execute would send to the game branch. An https link with
     * path /wolf/game gives false, because the web check wins first.
     */
    fun isGoMain(
        context: Context?,
        uri: Uri?
    ): Boolean {
        return !isHttp(uri) && isGame(uri)
    }


    fun execute(context: Context?, _uri: Uri?) {
        // A null URI makes the whole call do nothing.
        var uri = _uri ?: return
        if (uri.scheme == null) {
            // links without a scheme get the app's own scheme and host
            uri = Uri.parse("sg://m.app.example$_uri")
        }
        // The scheme is tested before any path, so a web URL never reaches the path-based branches
        // below.
        if (isHttp(uri)) {
            // Only nav_hide=1 opens the page with type 2. An absent value, 0, or a non-number such
            // as abc all open the normal web page.
            val navHide = uri.getQueryParameter("nav_hide")
            if (navHide == null) {
                //不隐藏
                context?.let {
                    jumpService.openWebPage(it, uri.toString())
                }
            } else if (navHide.toIntOrNull() == 1) {
                //隐藏nav_hide
                context?.let {
                    jumpService.openWebPageWithType(
                        it,
                        uri.toString(),
                        2
                    )
                }
            } else {
                context?.let {
                    jumpService.openWebPage(it, uri.toString())
                }
            }
        } else if (isGame(uri)) {
            // Every branch wraps its jump in context?.let, so a null context does nothing.
            context?.let {
                gameService.gameSchema(it, uri)
            }
        } else if (isIm(uri)) {
            context?.let {
                val targetId = uri.getQueryParameter("target_id")
                val conversationType = uri.getQueryParameter("conversation_type")
                val portrait = uri.getQueryParameter("portrait")
                val title = uri.getQueryParameter("name")
                // target_id and conversation_type must both be present, or return@let leaves the
                // branch without opening a chat. name and portrait fall back to empty strings.
                val params = ChatComeParams(
                    targetId?.toLong() ?: return@let,
                    conversationType?.toInt() ?: return@let,
                    title.orEmpty(),
                    portrait.orEmpty(),
                    0
                )
                jumpService.openChat(it, params)
            }
        } else if (isFamilyHome(uri)) {
            context?.let {
                val familyId = uri.getQueryParameter("family_id")
                // A missing or empty family_id skips the jump.
                if (familyId != null && familyId.isNotEmpty()) {
                    jumpService.openFamilyManagerById(it, familyId.toLong())
                }
            }
        } else {
            context?.let {
                // Any other URI, including a scheme-less link rewritten above, is passed to
                // ARouter for routing.
                ARouter.getInstance().build(uri).navigation(context)
            }
        }
    }

    /**
     * The path match ignores case, so /WOLF/Game also counts. Scheme and host are not checked.
     */
    private fun isGame(uri: Uri?): Boolean {
        val path = uri?.path
        return ("/wolf/game".equals(
            path,
            ignoreCase = true
        )) || "/wolf/game".equals(path, ignoreCase = true)
    }

    private fun isHttp(uri: Uri?): Boolean {
        val scheme = uri?.scheme
        return "http".equals(scheme, ignoreCase = true) || "https".equals(
            scheme,
            ignoreCase = true
        )
    }

    private fun isFamilyHome(uri: Uri?): Boolean {
        val path = uri?.path
        return ("/family/family_home".equals(path, ignoreCase = true)) || "/family/family_home".equals(
            path,
            ignoreCase = true
        ) || "/family/home".equals(path, ignoreCase = true) || "/family/home".equals(
            path,
            ignoreCase = true
        )
    }

    private fun isIm(uri: Uri?): Boolean {
        val path = uri?.path
        return ("/im/chat".equals(path, ignoreCase = true)) || "/im/chat".equals(
            path,
            ignoreCase = true
        )
    }
}
