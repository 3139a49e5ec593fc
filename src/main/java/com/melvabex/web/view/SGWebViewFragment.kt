/*
 * Hosts a Tencent X5 WebView inside an MVI fragment and wires it to native code. initView reads
 * the fragment arguments, adjusts the title bar, then builds the WebView, its JS bridge and page
 * listener. Page requests flow out as intents through intentPublisher, and render applies the
 * resulting states by loading URLs or calling a page function. The fields url and isLoadType are
 * set in initView and are read later by intents, render and the JS handler. Back navigation,
 * JS-requested closing and onDestroyView all funnel into shared exit and teardown code.
 */
package com.melvabex.web.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import androidx.core.view.ViewCompat
import com.githang.statusbar.StatusBarCompat
import com.wellara.core.framework.ServiceCenter as IKFramework
import com.quavatro.ingkee.logger.Logger
import com.obronix.common.atom.api.AtomService
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.melvabex.gs.repository.mvi.MviBaseFragment
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.scheme.SGSchemeManage
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.user.rx.clicks
import com.melvabex.web.R
import com.melvabex.web.SGWebIntent
import com.melvabex.web.SGWebViewState
import com.melvabex.gsusercomponent.view.dialog.GSWebTipDialog as GSWebSHTipDialog
import com.melvabex.web.inke.Bridge
import com.melvabex.web.inke.BridgeManager as InKeService
import com.melvabex.web.inke.JsBridgeManager
import com.melvabex.web.inke.PageListener
import com.melvabex.web.inke.WebViewBridge as WVJBWebViewClient
import com.melvabex.web.inke.WebChromeHandler
import com.melvabex.web.utils.WebOpenPhotosManager
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_webview.*
import org.koin.android.ext.android.inject

class SGWebViewFragment : MviBaseFragment<WebViewModel, SGWebIntent, SGWebViewState>() {


    /**
     * 注册 JsLoadRankData，收到网页数据后发出加载排行榜的意图
     * */
    private fun addJsApi() {
        // The handler is registered on the shared bridge delegate. Each call re-emits the page's
        // data as text in a LoadRankDataIntent, whose result comes back through render as
        // LeaderBoard or LeaderBoardError.
        InKeService.getInstance().getDelegate().registerHandler("JsLoadRankData",
                Bridge.JsHandler { data, _ ->
                    intentPublisher.onNext(SGWebIntent.LoadRankDataIntent(data.toString()))
                })
    }

    /**
     * Value of the URL's load_type query parameter, or 0 if absent. A value of 1 makes intents
     * start with EmptyIntent instead of a LoadUrlIntent.
     */
    private var isLoadType = 0
    private fun checkLoadType() {
        try {
            // Needs url already read from arguments. For example, "…/page?load_type=1" sets 1,
            // while "load_type=abc" throws NumberFormatException and the catch keeps the earlier
            // value.
            val uri = Uri.parse(url)
            val typeStr = uri.getQueryParameter("load_type")
            if (typeStr != null) {
                isLoadType = typeStr.toInt()
            }
        } catch (e: Throwable) {
            // load_type 无法解析时保持原值
        }
    }

    /**
     *     从viewGroup 中移除
     * */
    private fun clearWebView() {
        // Detaching from the parent first keeps the destroyed WebView from staying in the view
        // tree. Any exception during teardown is swallowed so onDestroyView still reaches super.
        try {
            if (webView != null) {
                val viewParent = webView.parent
                if (viewParent != null) {
                    val viewGroup = viewParent as ViewGroup
                    viewGroup.removeView(webView)
                }
                webView.clearAnimation()
                webView.clearChildFocus(webView)
                webView.clearDisappearingChildren()
                webView.clearFocus()
                webView.clearFormData()
                webView.clearHistory()
                webView.clearMatches()
                webView.clearSslPreferences()
                webView.clearView()
                /**
                 *  清除内部缓存
                 * */
                webView.clearCache(true)
                webView.onPause()
                webView.destroy()
            }
        } catch (e: Throwable) {

        }

    }

    /**
     * Arguments must be read before checkLoadType and initWebView, because both use url and the
     * flags.
     */
    override fun initView() {
        arguments?.apply {
            lazy = getInt(KEY_LAZY)
            type = getInt(KEY_TYPE, 0)
            localFromType = getInt(KEY_LOCAL_FROM_TYPE, 0)
            isAtom = getBoolean(KEY_IS_ATOM, true)
            isBack = getBoolean(KEY_IS_BACK,false)
            url = getString(KEY_URL) ?: ""
        }
        checkLoadType()
        // When lazy is 1 the title bar is hidden, and the page listener shows its own close button
        // instead.
        if (lazy == 1) {
            commonTitleBar.visibility = View.GONE
        }
        // Type 1 adds a right icon that opens the tip dialog. Type 2 hides both the title bar and
        // the back icon and lays the activity out under the status bar.
        when (type) {
            1 -> {
                iv_right.setImageResource(R.drawable.web_icon_right)
                iv_right.visibility = View.VISIBLE
                iv_right.clicks().subscribe { GSWebSHTipDialog().show(childFragmentManager, null) }
            }
            2 -> {
                commonTitleBar.visibility = View.GONE
                iv_no_title_back.visibility = View.GONE
                activity?.setFullScreenWithStatusBar()
                iv_no_title_back.clicks().subscribe {
                    onBackPressed()
                }
            }
        }
        webOpenPhotosManager = WebOpenPhotosManager()
        commonTitleBar.setBackClick {
            onBackPressed()
        }
        initWebView()
    }

    /**
     * Bridge client that serves both as the WebView's client and as the object registered with
     * JsBridgeManager.
     */
    lateinit var gsViewClient: WVJBWebViewClient


    /**
     * 初始化 WebView、JS 桥以及页面回调
     * */
    private fun initWebView() {
        val pageListener = object : PageListener {

            override fun onReceivedTitle(title: String?) {
                title?.run {
                    commonTitleBar?.run {
                        this.setTitle(title)
                    }
                }
            }


            override fun onShowCloseButton() {
                // Only pages opened with lazy 1 get the floating close button, its background and
                // a darkened status bar.
                if (lazy == 1) {
                    iv_close?.run {
                        visibility = View.VISIBLE
                        clicks().subscribe { onBackPressed() }
                    }
                    iv_bg?.run {
                        visibility = View.VISIBLE
                    }

                    if (type == 1) {


                    }

                    activity?.let { StatusBarCompat.setStatusBarColor(it, Color.parseColor("#b3000000"), false) }
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, s: String?): Boolean {
                s?.run {
                    if (this.startsWith("sg://") && webView != null) {
                        activity?.run {
                            SGSchemeManage.start(this, s)
                        }
                        return true
                    }
                }
                return false
            }

            override fun onProgressChanged(progress: Int) {

            }

            override fun onPageFinished() {
            }

            override fun onPageError() {
                web_error?.visibility = View.VISIBLE
            }

            override fun onPageStarted() {

            }

            override fun onPageClosed() {
            }

        }
        gsViewClient = WVJBWebViewClient(webView,
                NativeMessageHandler, pageListener)
        gsViewClient.markBridgeInjected()
        // With IS_BACK set, the container and the WebView are made transparent so whatever is
        // behind the fragment shows through.
        if(isBack){
            cons_main.setBackgroundResource(R.color.transparent)
            webView.setBackgroundColor(Color.TRANSPARENT)
            webView.background?.alpha = 0
        }
        addJsApi()
        // The JavascriptInterface name "InkeSGAPI" exposes closePage to page scripts.
        JsBridgeManager.getInstance().register(gsViewClient)
        webView.addJavascriptInterface(this, "InkeSGAPI")
        webView.setWebViewClient(gsViewClient)
        webView.setWebChromeClient(WebChromeHandler(context, pageListener))
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptEnabled = true
        // LOAD_NO_CACHE makes each load fetch from the network rather than reuse cached pages.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.blockNetworkImage = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        // Downloads are not handled in-app. The URL is handed to any activity that can view it.
        webView.setDownloadListener { downloadUrl, _, _, _, _ ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(downloadUrl)
            startActivity(intent)
        }
        // 网页选择文件时交给 webOpenPhotosManager 处理
        webView.setWebChromeClient(object : WebChromeHandler(context, pageListener) {
            fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
                webOpenPhotosManager.openFileChooser(this@SGWebViewFragment, uploadMsg)
            }

            fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
                webOpenPhotosManager.openFileChooser(this@SGWebViewFragment, uploadMsg)
            }

            override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String?, capture: String?) {
                webOpenPhotosManager.openFileChooser(this@SGWebViewFragment, uploadMsg)
            }

            override fun onShowFileChooser(view: WebView?, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                webOpenPhotosManager.showFileChooser(this@SGWebViewFragment, filePathCallback)
                // Returning true tells the WebView the chooser is handled and the callback will be
                // answered.
                return true
            }
        })
        // Atom parameters are appended after the bridge setup, so the LoadUrlIntent and the direct
        // loads in render use the extended url.
        if(isAtom){
            url =getAtomUrl(url)
            Logger.e("QWebView", "atom = true  url : $url localFromType : $localFromType")
        }
    }

    /**
     * Picks the separator from whether a query already exists. For example, "a?x=1" becomes
     * "a?x=1&<params>" and "a" becomes "a?<params>".
     */
    private fun getAtomUrl(url: String): String {
        return if (url.contains("?")) {
            "$url&${IKFramework.getInstance().getService(AtomService::class.java).atomParamsAsURL}"
        } else {
            "$url?${IKFramework.getInstance().getService(AtomService::class.java).atomParamsAsURL}"
        }
    }


    override fun bindData() {

    }

    private fun toJsStringLiteral(value: Any?): String {
        val text = "$value"
        val sb = StringBuilder(text.length + 2)
        sb.append('\'')
        for (c in text) {
            if (c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9') {
                sb.append(c)
            } else {
                sb.append(String.format("\\u%04x", c.toInt()))
            }
        }
        sb.append('\'')
        return sb.toString()
    }

    override fun render(state: SGWebViewState) {
        val stateType = state.effectState
        when (stateType) {
            SGWebViewState.EffectState.LoadUrl -> {
                webView?.loadUrl(state.data.url)
            }
            SGWebViewState.EffectState.LeaderBoard -> {
                // Passes the rank data back to the page's SGNativeSendJsInfo function as an
                // escaped string argument.
                webView?.loadUrl("javascript:SGNativeSendJsInfo(" + toJsStringLiteral(state.data.leaderBoardInfo) + ")")
            }
            SGWebViewState.EffectState.LeaderBoardError -> {
                webView?.loadUrl("javascript:SGNativeSendJsInfo(" + toJsStringLiteral(state.data.leaderBoardErrorInfo) + ")")
            }
            SGWebViewState.EffectState.LoadingError -> {
                ToastUtil.show(state.data.errorMsg)
            }
            SGWebViewState.EffectState.CheckWebZipFile -> {
                // When needReload is set, a fresh LoadUrlIntent is sent through the view model;
                // otherwise the current url is loaded directly.
                if (state.data.needReload) {
                    intentPublisher.onNext(SGWebIntent.LoadUrlIntent(url, isLoadType))
                } else {
                    webView?.loadUrl(url)
                }
            }
            else -> {

            }
        }
    }

    /**
     * 利用 Koin 注入跳转服务
     * */
    private val jumpServiceDelegate: kotlin.Lazy<RouteService> = inject<RouteService>()

    private fun getJumpService(): RouteService {
        return jumpServiceDelegate.value
    }

    /**
     * Supplies the fragment's starting intent from the url and isLoadType set during initView.
     */
    override fun intents(): Observable<MviIntent>? {
        when (isLoadType) {
            1 -> {
                return Observable.just<MviIntent>(SGWebIntent.EmptyIntent)
            }
            else -> {
                return Observable.just<MviIntent>(SGWebIntent.LoadUrlIntent(url, isLoadType))
            }
        }
    }

    private var isAtom: Boolean = true

    /**
     * webView  url
     * */
    private var url: String = ""
    /**
     * Taken from the LAZY argument. A value of 1 hides the title bar and enables the floating
     * close button.
     */
    var lazy: Int = 0
    private var isBack: Boolean = false
    var type: Int = 0
    /**
     * A value of 1 means leaving the page opens the main tab instead of finishing the activity.
     */
    private var localFromType: Int = 0

    override fun onDestroyView() {
        // The WebView is torn down before super so the view is still reachable here.
        clearWebView()
        super.onDestroyView()
    }


    companion object {

        /**
         * Returns only the argument Bundle, not a fragment. LAZY is always 0 here, and IS_ATOM and
         * IS_BACK are left unset, so initView falls back to true and false for them.
         */
        @JvmStatic
        fun newInstance(
                url: String, type: Int,
                localFromType: Int): Bundle {
            return Bundle().apply {
                putString(KEY_URL, url)
                putInt(KEY_LAZY, 0)
                putInt(KEY_TYPE, type)
                putInt(KEY_LOCAL_FROM_TYPE, localFromType)
            }
        }

        const val TAG = "SGWebViewFragment"

        private const val KEY_URL = "URL"


        private const val KEY_TYPE = "TYPE"


        private const val KEY_LAZY = "LAZY"

        private const val KEY_LOCAL_FROM_TYPE = "LOCAL_FROM_TYPE"

        private const val KEY_IS_ATOM = "IS_ATOM"

        private const val KEY_IS_BACK = "IS_BACK"

    }

    /**
     *
     * webOpenPhotosManager   打开相册
     * */
    private lateinit var webOpenPhotosManager: WebOpenPhotosManager


    /**
     * 网页能后退则后退，否则退出页面
     * */
    fun onBackPressed() {
        // Web history is consumed first. Only when there is none, or no WebView, does the page
        // exit, either to the main tab or by finishing the activity.
        when {
            webView == null -> {
                if (localFromType == 1) {
                    activity?.run {
                        getJumpService().openMainTab(this)
                    }
                } else {
                    activity?.run {
                        finish()
                    }
                }
            }
            webView.canGoBack() -> webView.goBack()
            else -> if (localFromType == 1) {
                activity?.run {
                    getJumpService().openMainTab(this)
                }
            } else {
                activity?.run {
                    finish()
                }
            }
        }
    }

    /**
     * js 提供的方法
     * */
    @JavascriptInterface
    fun closePage() {
        // Methods exposed through addJavascriptInterface run off the main thread, so the exit is
        // posted to the UI thread.
        activity?.run {
            runOnUiThread {
                this@SGWebViewFragment.onBackPressed()
            }
        }
    }


    private fun Activity.setFullScreenWithStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            // The first child of the content frame stops fitting system windows, so the layout
            // draws beneath the translucent status bar.
            val rootView = (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0) as ViewGroup
            ViewCompat.setFitsSystemWindows(rootView, false)
            rootView.clipToPadding = true
        }
    }


    override fun layout(): Int {
        return R.layout.fragment_webview
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Delivers file-chooser results back to the callback held by webOpenPhotosManager.
        webOpenPhotosManager.onActivityResult(requestCode, resultCode, intent)
    }
}
