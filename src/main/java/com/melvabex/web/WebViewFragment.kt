/*
 * Shows a web page inside the Tencent smtt WebView, with the title bar, close behaviour and page
 * source set by arguments from the companion factories. onAttach reads those arguments into the
 * flag fields, onFinishInflate sets up the title bar for the chosen variant, and setupWebView
 * installs the clients, settings and JavaScript bridge and then loads the page. Every close path
 * uses the same rule: call callback.onClose() if a callback is set, otherwise go back or leave the
 * activity. File-chooser requests from the page go to WebOpenPhotosManager, and their results come
 * back through onActivityResult.
 */
package com.melvabex.web

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface

import com.githang.statusbar.StatusBarCompat
import com.wellara.core.framework.ServiceCenter as CoreFramework
import com.quavatro.ingkee.logger.Logger
import com.obronix.common.atom.api.AtomService
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.melvabex.gsbasecomponent.fragment.BaseFragment
import com.melvabex.gscommoncomponent.scheme.SGSchemeManage
import com.melvabex.gscommoncomponent.user.rx.clicks
import com.melvabex.gsusercomponent.view.dialog.GSWebTipDialog as GSWebSHTipDialog
import com.melvabex.web.utils.WebOpenPhotosManager

import kotlinx.android.synthetic.main.fragment_webview.*

class WebViewFragment : BaseFragment() {


    // Value 1 hides the title bar, shows the close button and background after each finished page,
    // and closes the page on load failures. createBackArgs sets it to 1, and the other factories
    // set it to 0.
    private var lazy = 0
    // Value 1 adds a right icon that opens the tip dialog, value 2 hides the title bar, and any
    // other value leaves the default layout.
    private var type = 0
    // Value 1 makes loadPage ignore the URL and load a bundled asset page instead.
    private var localType = 0
    // Read from "IS_ATOM", which no factory here writes, so it stays true unless a caller puts it
    // into the arguments; while true, AtomService parameters are appended to the URL.
    private var isAtom = true
    // Set only by createBackArgs; it makes the container and the WebView background transparent.
    private var isBack = false

    // Created in onFinishInflate, so it must exist before any file chooser opens or
    // onActivityResult runs.
    private lateinit var webOpenPhotosManager: WebOpenPhotosManager

    companion object {

        /**
         * These keys are shared between the factories, which write the bundle, and onAttach, which
         * reads it.
         */
        private const val URL_KEY = "URL"
        private const val TYPE_KEY = "TYPE"
        private const val LAZY_KEY = "LAZY"
        private const val LOCAL_TYPE_KEY = "LOCAL_TYPE"

        @JvmStatic
        fun createArgs(url: String) = Bundle().apply {
            putString(URL_KEY, url)
            putInt(LAZY_KEY, 0)
        }

        @JvmStatic
        fun createTypedArgs(url: String, type: Int, localType: Int) = Bundle().apply {
            putString(URL_KEY, url)
            putInt(LAZY_KEY, 0)
            putInt(TYPE_KEY, type)
            putInt(LOCAL_TYPE_KEY, localType)
        }


        @JvmStatic
        fun createBackArgs(url: String, type: Int) = Bundle().apply {
            if (url.isNotBlank()) {
                putString(URL_KEY, url)
            }
            putInt(LAZY_KEY, 1)
            putBoolean("IS_BACK",true);
            putInt(TYPE_KEY, type)
        }

    }

    // When set, every close path calls onClose on it instead of navigating back or finishing the
    // activity.
    var callback: CallBack? = null

    override fun getLayoutId() = R.layout.fragment_webview

    // Runs after the arguments are read in onAttach; the photo manager is created before
    // setupWebView, so the chooser callbacks find it ready.
    override fun onFinishInflate() {
        if (lazy == 1) {
            commonTitleBar.visibility = View.GONE
        }
        when (type) {
            1 -> {
                iv_right.setImageResource(R.drawable.web_icon_right)
                iv_right.visibility = View.VISIBLE
                iv_right.clicks().subscribe {
                    val tinFragment = GSWebSHTipDialog()
                    tinFragment.show(childFragmentManager, null)
                }
            }
            2 -> {
                commonTitleBar.visibility = View.GONE
                iv_no_title_back.visibility = View.GONE
                // The back button closes through the callback if one is set, and otherwise through
                // navigateBack, which first steps back through the WebView history.
                activity.let {
                    iv_no_title_back.clicks().subscribe {
                        if (null != callback) {
                            callback!!.onClose()
                        } else {
                            navigateBack()
                        }
                    }
                }
            }
        }
        webOpenPhotosManager = WebOpenPhotosManager()
        setupWebView()
    }


    private fun setupWebView() {

        // Its title and close handling are reused by the wrapper client set later, which replaces
        // it on the WebView.
        val chromeClient = object : WebChromeClient() {

            override fun onCloseWindow(view: WebView?) {
                navigateBack()
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                title?.let {
                    commonTitleBar?.setTitle(it)
                }
            }
        }

        val webViewClient = object : WebViewClient() {

            // The title bar takes the title from the view, not from the string parameter; safe
            // calls are used because the synthetic views may already be gone when the callback
            // fires.
            override fun onPageFinished(view: WebView?, title: String?) {
                super.onPageFinished(view, title)
                view?.let {
                    it.title?.let { t ->
                        commonTitleBar?.setTitle(t)
                    }
                }

                Logger.e("QWebView", "shouldOverrideUrlLoading = true  url : $title")
                // In this mode the close button and background appear only once a page has
                // finished, and the status bar gets a fixed color.
                if (lazy == 1) {
                    iv_close?.visibility = View.VISIBLE
                    iv_close?.clicks()?.subscribe {
                        if (null != callback) {
                            callback!!.onClose()
                        } else {
                            navigateBack()
                        }
                    }
                    iv_bg?.visibility = View.VISIBLE
                    when(type){
                        1->{
                        }
                        0->{
                        }
                    }
                    activity?.let { StatusBarCompat.setStatusBarColor(it, Color.parseColor("#b3000000"), false) }
                }
            }

            // This older callback closes on any error while lazy is 1, without checking whether
            // the main frame failed.
            override fun onReceivedError( view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                Logger.e("QWebView", "onReceivedError  failingUrl = $failingUrl")
                if (lazy == 1) {
                    if (null != callback) {
                        callback!!.onClose()
                    } else {
                        activity?.onBackPressed()
                    }
                }
            }


            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                Logger.e("QWebView", "onReceivedError  WebResourceError = $error")
                if (lazy == 1 && request.isForMainFrame) {
                    val closeCallback = callback
                    if (null != closeCallback) {
                        closeCallback.onClose()
                    } else {
                        activity?.onBackPressed()
                    }
                }
            }

            // Cancelling the handler stops the load instead of going on past the certificate
            // error.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: com.tencent.smtt.export.external.interfaces.SslError?) {
                super.onReceivedSslError(view, handler, error)
                // Pages whose certificate fails validation are not loaded
                handler?.cancel();
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                Logger.e("QWebView", "shouldOverrideUrlLoading = true  url : $url")
                return  if (url.startsWith("sg://") && webView != null) {
                    activity?.apply {
                        SGSchemeManage.start(this, url)
                    }
                    true
                } else {
                    super.shouldOverrideUrlLoading(view, url)
                }
            }


            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)

                Logger.e("QWebView", "onReceivedHttpError  errorResponse = ${errorResponse?.statusCode} phrase = ${errorResponse?.reasonPhrase}")
                if (lazy == 1 && request?.isForMainFrame == true) {
                    val closeCallback = callback
                    if (null != closeCallback) {
                        closeCallback.onClose()
                    } else {
                        activity?.onBackPressed()
                    }
                }
            }
        }


        if (this.isBack) {
            cons_main.setBackgroundResource(R.color.transparent)
            webView.setBackgroundColor(Color.TRANSPARENT)
            webView.background?.alpha = 0
        }

        // Exposes the @JavascriptInterface methods of this fragment, loadData and closePage, to
        // page scripts under the name "InkeSGAPI".
        webView.addJavascriptInterface(this, "InkeSGAPI")
        webView.webViewClient = webViewClient
        webView.webChromeClient = chromeClient
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptEnabled = true
        // No cache is used, so every load fetches the page from the network.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.blockNetworkImage = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, HTTP sub-resources are refused on HTTPS pages.
            webView.settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        // Downloads are not handled in the page; the URL is passed to any app that can view it.
        webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        }

        // Replaces the client set above; it passes close and title events to chromeClient and adds
        // file choosing, so the title bar still updates.
        webView.webChromeClient = object : WebChromeClient() {

            override fun onCloseWindow(view: WebView?) {
                chromeClient.onCloseWindow(view)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                chromeClient.onReceivedTitle(view, title)
            }

            override fun onShowFileChooser(webView: WebView?,  filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                // Returning true tells the WebView that the chooser is handled and that
                // filePathCallback will be answered later, through onActivityResult.
                webOpenPhotosManager.showFileChooser(this@WebViewFragment,filePathCallback)
                return true
            }

            fun chooseFile(uploadMsg: ValueCallback<Uri>) {
                webOpenPhotosManager.openFileChooser(this@WebViewFragment,uploadMsg)
            }

            fun chooseFile(uploadMsg: ValueCallback<Uri>, acceptType: String) {
                webOpenPhotosManager.openFileChooser(this@WebViewFragment,uploadMsg)
            }

            override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String?, capture: String?) {
                webOpenPhotosManager.openFileChooser(this@WebViewFragment,uploadMsg)
            }
        }

        // Can be null when createBackArgs was given a blank URL or the fragment has no arguments.
        val url = arguments?.getString(URL_KEY)

        if (isAtom) {
            val atomUrl = getAtomUrl(url ?: "")
            Logger.e("QWebView", "atom = true  url : $atomUrl localType : $localType")
            loadPage(atomUrl)
        } else {
            Logger.e("QWebView", "atom = false url : $url localType : $localType")
            loadPage(url)
        }

    }


    private fun getAtomUrl(url: String): String {
        return if (url.contains("?")) {
            url+"&"+(CoreFramework.getInstance().getService(AtomService::class.java).getAtomParamsAsURL())
        } else {
            url+"?"+(CoreFramework.getInstance().getService(AtomService::class.java).getAtomParamsAsURL())
        }
    }

    // With localType 1 the given URL, including any Atom parameters, is ignored.
    private fun loadPage(url: String?) {
        if (localType != 1) {
            webView.loadUrl(url)
        } else {
            webView.loadUrl("file:///android_asset/dist-temp/inline/tanan-rank/index.html")
        }
    }

    fun onSGNativeSuccess(type: Int, json: String) {

    }

    fun onSGNativeFailure(type: Int, json: String) {

    }

    @JavascriptInterface
    fun loadData(data: String) {}

    @JavascriptInterface
    fun closePage() {
        activity?.run {
            runOnUiThread {
                if (null != callback) {
                    callback!!.onClose()
                } else {
                    navigateBack()
                }
            }
        }
    }

     // If the view is gone, it closes at once; otherwise it steps back through the page history
     // and closes only when there is no history left.
     fun navigateBack() {
        webView ?: kotlin.run {
             callback?.onClose() ?: kotlin.run { activity?.finish() }
            return
        }
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            callback?.onClose() ?: kotlin.run { activity?.finish() }
        }
    }

    // Stops and releases the WebView if its view still exists.
    override fun onDestroy() {
        webView?.run {
            clearAnimation()
            clearChildFocus(webView)
            clearDisappearingChildren()
            clearFocus()
            clearHistory()
            clearMatches()
            clearSslPreferences()
            clearView()
            onPause()
            destroy()
        }
        super.onDestroy()
    }

    // Releases the WebView together with the fragment's view.
    override fun onDestroyView() {
        webView?.run {
            clearHistory()
            onPause()
            destroy()
        }
        super.onDestroyView()
    }

    // Same effect as assigning the public callback property.
    fun setCallBack(callBack: CallBack) {
        callback = callBack
    }

    interface CallBack {

        fun onClose()
    }

    // Reads the arguments before the view is inflated, so the flags are set when onFinishInflate
    // runs; missing keys fall back to 0, true or false.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            lazy = it.getInt(LAZY_KEY)
            type = it.getInt(TYPE_KEY, 0)
            localType = it.getInt(LOCAL_TYPE_KEY, 0)
            isAtom = it.getBoolean("IS_ATOM", true)
            isBack = it.getBoolean("IS_BACK", false)
        }
    }

    // Passes results to the photo manager so the pending chooser callback gets its answer; super
    // is not called.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        webOpenPhotosManager.onActivityResult(requestCode, resultCode, data)
    }
}
