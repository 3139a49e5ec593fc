/*
 * Connects native code to page JavaScript in a WebView through a message bridge. Native calls
 * become JSON messages passed to WebViewJavascriptBridge._handleMessageFromNative. JavaScript
 * signals that it has messages by navigating to an inkejs URL, after which native pulls them with
 * _fetchQueue and dispatches them. Messages wait in pendingMessages from construction or
 * onPageStarted until the bridge script is injected, on page finish or on the bridge-loaded URL,
 * and after that they go out directly. Ids from one counter pair outgoing requests with replies,
 * and incoming requests are routed to registered handlers or to the default handler.
 */
package com.melvabex.web.inke;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Serves as the WebViewClient as well as the bridge, because the page lifecycle callbacks drive
 * script injection and queue flushing.
 */
@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class WebViewBridge extends WebViewClient {

    private static final String JS_API_NAME = "InkeJSAPI";
    private static final String SG_API_NAME = "InkeSGAPI";
    // URLs that start with this scheme are bridge signals and are never navigated. The two marks
    // below select which signal was sent.
    private static final String BRIDGE_SCHEME = "inkejs";
    private static final String QUEUE_MESSAGE_MARK = "__inke_queue_message__";
    private static final String BRIDGE_LOADED_MARK = "__bridge_loaded__";
    private static boolean bridgeInjected = false;
    protected WebView webView = null;
    // Null means the bridge script is live and messages go straight to JavaScript. A non-null list
    // means a page is loading and messages wait here in send order.
    private ArrayList<BridgeMessage> pendingMessages = null;
    // Callbacks for native requests that are waiting for a JavaScript reply, keyed by the request
    // id that was sent out.
    private Map<String, Bridge.JsResponseCallback> responseCallbacks = null;
    private Map<String, MessageHandler> messageHandlers = null;
    private MessageHandler defaultHandler;
    private PageListener pageListener;
    // Shared by response-callback ids and pre-KitKat script-result keys, so ids are unique across
    // both maps. The first id issued is 1.
    private long callbackId = 0;
    private JsResultRouter jsResultRouter = new JsResultRouter();


    public WebViewBridge(WebView webView, MessageHandler defaultHandler,
                         PageListener pageListener) {
        // webView must be assigned before injectJavascriptInterfaces runs, because that method
        // reads this.webView.
        this.webView = webView;
        this.webView.getSettings().setJavaScriptEnabled(true);
        injectJavascriptInterfaces(webView);
        this.responseCallbacks = new HashMap<String, Bridge.JsResponseCallback>();
        this.messageHandlers = new HashMap<String, MessageHandler>();
        // The list starts non-null, so messages sent before the first page finishes are held
        // rather than sent to a page without the bridge.
        this.pendingMessages = new ArrayList<BridgeMessage>();
        this.defaultHandler = defaultHandler;
        this.pageListener = pageListener;
    }


    private void fetchQueue() {
        // Asks the page for its queued outgoing messages as a JSON array string. A null or empty
        // result means there is nothing to dispatch.
        evaluateScript(
                "WebViewJavascriptBridge._fetchQueue()",
                new ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        if (result == null || result.length() == 0)
                            return;
                        dispatchMessages(result);
                    }
                });
    }

    private void dispatchMessages(String result) {
        // The catch sits outside the loop, so one malformed entry stops the rest of that batch
        // from being dispatched.
        try {
            JSONArray messages = new JSONArray(result);
            for (int i = 0; i < messages.length(); i++) {
                JSONObject jsonMessage = messages.getJSONObject(i);
                logMessage("MESSAGE RECEIVED", jsonMessage);
                BridgeMessage message = jsonToMessage(jsonMessage);
                // A message with responseId is a reply to an earlier native request. Any other
                // message is a request from JavaScript.
                if (message.responseId != null) {
                    final Bridge.JsResponseCallback responseCallback =
                            responseCallbacks.remove(message.responseId);
                    if (responseCallback != null) {
                        responseCallback.onResponse(message.responseData);
                    }
                } else {
                    Bridge.JsResponseCallback responseCallback = null;
                    // A reply callback exists only when JavaScript asked for one. It wraps the
                    // handler's answer in a message whose responseId echoes the request id, so
                    // request 7 gets responseId 7, and it queues that message like any other
                    // outgoing one.
                    if (message.requestId != null) {
                        final String requestId = message.requestId;
                        responseCallback =
                                (responseData) -> {
                                    BridgeMessage response = new BridgeMessage();
                                    response.responseId = requestId;
                                    response.responseData = responseData;
                                    enqueueMessage(response);
                                };
                    }
                    MessageHandler handler;
                    // A named handler that was never registered finds nothing, and the message is
                    // skipped. An unnamed message goes to the default handler.
                    if (message.handlerName != null) {
                        handler = messageHandlers.get(message.handlerName);
                    } else {
                        handler = defaultHandler;
                    }
                    if (handler != null)
                        handler.handle(message.data, responseCallback);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The listener gets the page title before the bridge script is injected.
        if (null != pageListener)
            pageListener.onReceivedTitle(view.getTitle());
        try {

            // The bridge script is re-read from assets and injected on every finished page, then
            // initialized. This must happen before the flush below, because sendToJs calls into
            // WebViewJavascriptBridge.
            InputStream inputStream =
                    webView.getContext().getAssets().open("WebViewJavascriptBridge.js");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String script = new String(buffer);
            evaluateJs(script);
            evaluateJs("WebViewJavascriptBridge.init(function(message, responseCallback){});");

        } catch (IOException e) {
            e.printStackTrace();
        }

        // trigger message queue
        if (pendingMessages != null) {
            // Held messages are sent in order, then the list is nulled so later sends skip the
            // queue.
            for (int i = 0; i < pendingMessages.size(); i++) {
                sendToJs(pendingMessages.get(i));
            }
            pendingMessages = null;
        }


        if (null != pageListener)
            pageListener.onPageFinished();
        super.onPageFinished(view, url);
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Runs on every navigation. An existing list is kept rather than replaced, so messages
        // already held are not lost.
        WebViewCompat.removeSearchBoxInterfaces(view);
        if (pendingMessages == null)
            pendingMessages = new ArrayList<BridgeMessage>();
        super.onPageStarted(view, url, favicon);
    }


    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

        super.onReceivedError(view, request, error);
        // Only main-frame failures reach the listener. Subresource errors go to the base class
        // alone.
        if (null != pageListener && request.isForMainFrame())
            pageListener.onPageError();
    }


    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

        // A null handler is ignored. If the dialog cannot be built or shown, the handler is
        // cancelled at once so the load is not left waiting.
        if (null == handler) return;

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage("是否继续访问");
            builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();

        } catch (Throwable e) {
            e.printStackTrace();
            handler.cancel();
        }
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        return super.shouldInterceptRequest(view, request);
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Bridge URLs are consumed by returning true. The queue mark triggers a fetch. The loaded
        // mark re-injects the script, flushes held messages and then fetches, which also picks up
        // anything JavaScript queued before injection.
        if (url.startsWith(BRIDGE_SCHEME)) {
            // The URL begins with the scheme, so a mark can never sit at index 0. That makes > 0
            // work as a plain contains test.
            if (url.indexOf(QUEUE_MESSAGE_MARK) > 0) {
                fetchQueue();
            } else if (url.indexOf(BRIDGE_LOADED_MARK) > 0) {
                try {
                    if (null != webView) {
                        webView.clearHistory();
                        webView.clearCache(true);
                    }

                    InputStream inputStream =
                            webView.getContext().getAssets().open("WebViewJavascriptBridge.js");
                    int size = inputStream.available();
                    byte[] buffer = new byte[size];
                    inputStream.read(buffer);
                    inputStream.close();
                    String script = new String(buffer);
                    evaluateJs(script);
                    evaluateJs("WebViewJavascriptBridge.init(function(message, responseCallback){});");

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // trigger message queue
                if (pendingMessages != null) {
                    for (int i = 0; i < pendingMessages.size(); i++) {
                        sendToJs(pendingMessages.get(i));
                    }
                    pendingMessages = null;
                }

                fetchQueue();
            }

            return true;
        } else {
            // Non-bridge URLs are decided by the page listener when one is set.
            if (null != pageListener)
                return pageListener.shouldOverrideUrlLoading(view, url);
            else
                return super.shouldOverrideUrlLoading(view, url);
        }
    }

    // This is the single exit path for both native requests and replies to JavaScript: the message
    // is held while a page loads and sent at once otherwise.
    private void enqueueMessage(BridgeMessage message) {
        if (pendingMessages != null) {
            pendingMessages.add(message);
        } else {
            sendToJs(message);
        }
    }

    private String appendQueryParam(String url) {
        if (null != url && !url.contains("xxx=")) {

            if (url.contains("?")) url += "&xxx=1";
            else url += "?xxx=1";
        }
        return url;
    }

    // Replaces each backslash-u escape of two to four hex digits with its char, so backslash, u
    // and 0041 become A. replace swaps every copy of the matched escape at once, and any failure
    // returns the text decoded so far.
    public String decodeUnicode(String unicode) {

        String decodeStr = unicode;
        try {
            Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{2,4}))");
            Matcher matcher = pattern.matcher(decodeStr);
            while (matcher.find()) {
                char ch = (char) Integer.parseInt(matcher.group(2), 16);
                decodeStr = decodeStr.replace(matcher.group(1), ch + "");
            }

        } catch (Throwable e) {
        }
        return decodeStr;
    }

    protected JsResultRouter getJsResultRouter() {
        return jsResultRouter;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        return super.shouldInterceptRequest(view, url);
    }

    /**
     * 转换消息成json格式
     */
    private JSONObject messageToJson(BridgeMessage message) {

        // Only non-null fields become keys, so the JSON carries just what was set. If put throws,
        // the exception is printed and the partly filled object is returned.
        JSONObject jsonMessage = new JSONObject();
        try {

            if (message.requestId != null)
                jsonMessage.put("requestId", message.requestId);

            if (message.data != null)
                jsonMessage.put("data", message.data);

            if (message.handlerName != null)
                jsonMessage.put("handlerName", message.handlerName);

            if (message.responseId != null)
                jsonMessage.put("responseId", message.responseId);

            if (message.responseData != null)
                jsonMessage.put("responseData", message.responseData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonMessage;
    }

    void logMessage(String prefix, Object message) {
    }

    /**
     * 注入JS接口
     *
     * @param webView web视图对象
     */

    protected void injectJavascriptInterfaces(WebView webView) {
        // The result router is exposed under getInterfaceName(), while the pre-KitKat path in
        // evaluateScript calls window.InkeSGAPI by constant, so the two names must match. This
        // runs from the constructor, before the maps and listeners are assigned.
        webView.addJavascriptInterface(getJsResultRouter(),
                getInterfaceName());

        //添加应用启动器实现类
        this.webView.addJavascriptInterface(new AppLauncherBridge(), "android");
    }

    /**
     * Web视图注入JS接口标记
     */
    public void markBridgeInjected() {
        bridgeInjected = true;
    }

    public void evaluateJs(String jsString) {
        // No result callback is passed, so on old API levels the script runs as a plain
        // javascript: URL.
        evaluateScript(jsString, null);
    }

    public void sendData(Object data) {
        sendDataWithCallback(data, null);
    }

    public void sendDataWithCallback(Object data, Bridge.JsResponseCallback responseCallback) {
        enqueueData(data, responseCallback, null);
    }

    public void callHandler(String handlerName) {
        callHandlerWithCallback(handlerName, null, null);
    }

    public void callHandlerWithData(String handlerName, Object data) {
        callHandlerWithCallback(handlerName, data, null);
    }

    public void callHandlerWithCallback(String handlerName, Object data,
                                        Bridge.JsResponseCallback responseCallback) {
        enqueueData(data, responseCallback, handlerName);
    }


    public void registerHandler(String handlerName, MessageHandler handler) {
        // An empty name or a null handler is ignored. Registering an existing name replaces its
        // handler.
        if (TextUtils.isEmpty(handlerName) || handler == null) {
            return;
        }

        messageHandlers.put(handlerName, handler);
    }


    private void enqueueData(Object data, Bridge.JsResponseCallback responseCallback,
                             String handlerName) {
        // Nothing is sent when there is neither data nor a handler name. callHandler("refresh") is
        // still sent, carrying only handlerName.
        if (data == null && TextUtils.isEmpty(handlerName))
            return;

        BridgeMessage message = new BridgeMessage();
        if (data != null)
            message.data = data;

        if (responseCallback != null) {
            // With callbackId at 4, the callback is stored under "5" and sent as requestId 5, and
            // JavaScript's reply must carry responseId 5.
            String callbackId = String.valueOf(++this.callbackId);
            responseCallbacks.put(callbackId, responseCallback);
            message.requestId = callbackId;
        }

        if (!TextUtils.isEmpty(handlerName))
            message.handlerName = handlerName;

        enqueueMessage(message);
    }

    private void sendToJs(BridgeMessage message) {

        // The JSON is embedded in a single-quoted JavaScript string literal. Backslashes are
        // doubled first, before the other escapes add more, and then quotes and line-break
        // characters get a backslash.
        String messageJSON = messageToJson(message).toString();
        messageJSON = messageJSON.replaceAll("\\\\", "\\\\\\\\");
        messageJSON = messageJSON.replaceAll("\"", "\\\\\"");
        messageJSON = messageJSON.replaceAll("'", "\\\\'");
        messageJSON = messageJSON.replaceAll("\n", "\\\\\n");
        messageJSON = messageJSON.replaceAll("\r", "\\\\\r");
        messageJSON = messageJSON.replaceAll("\f", "\\\\\f");
        logMessage("MESSAGE SEND", messageJSON);
        String javascriptCommand = "WebViewJavascriptBridge._handleMessageFromNative('" + messageJSON + "');";
        evaluateJs(javascriptCommand);
    }

    private BridgeMessage jsonToMessage(JSONObject messageJSON) {
        // Absent keys leave their fields null. data and responseData keep whatever JSON type was
        // sent.
        BridgeMessage message = new BridgeMessage();
        try {
            if (messageJSON.has("requestId"))
                message.requestId = messageJSON.getString("requestId");

            if (messageJSON.has("data"))
                message.data = messageJSON.get("data");

            if (messageJSON.has("handlerName"))
                message.handlerName = messageJSON.getString("handlerName");

            if (messageJSON.has("responseId"))
                message.responseId = messageJSON.getString("responseId");

            if (messageJSON.has("responseData"))
                message.responseData = messageJSON.get("responseData");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * 执行js代码脚本
     *
     * @param script   js代码脚本
     * @param callback js结果回调
     */
    public void evaluateScript(final String script, final ResultCallback callback) {
        // Posting to the WebView's thread lets callers run on any thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(script,
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    if (callback != null) {
                                        // On KitKat and later the result arrives JSON-encoded, so
                                        // a quoted string is unwrapped before the callback. Values
                                        // such as 42 or null pass through as text.
                                        if (null != value && value.startsWith("\"") && value.endsWith("\"")) {
                                            try {
                                                value = (String) new JSONTokener(value).nextValue();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        callback.onResult(value);
                                    }

                                }
                            });
                } else {
                    try {
                        if (null != callback) {
                            // Without evaluateJavascript, the result comes back through
                            // JsResultRouter: the callback is stored under the next counter value,
                            // and the page calls onResultForScript with that key and the script's
                            // value. Exceptions from loadUrl are swallowed.
                            jsResultRouter.register((++callbackId) + "", callback);
                            webView.loadUrl("javascript:window." + SG_API_NAME + ".onResultForScript(" + callbackId + "," + script + ")");
                        } else {
                            webView.loadUrl("javascript:" + script);
                        }


                    } catch (Throwable e) {

                    }
                }
            }
        });
    }

    /**
     * @return 获取注入JavaScript的接口名称
     */
    protected String getInterfaceName() {

        return SG_API_NAME;
    }

    /**
     * 应用程序注入到js的消息处理
     */
    public interface MessageHandler {
        /**
         * callback is null when JavaScript did not ask for a reply. Otherwise, calling it queues
         * the answer back to the page.
         */
        void handle(Object data, Bridge.JsResponseCallback callback);
    }


    /**
     * JavaScript执行结果回调接口
     */
    public interface ResultCallback {
        /**
         * Receives the script value as text, unwrapped if it was a JSON string. It may be null.
         */
        void onResult(String result);
    }

    /**
     * js执行结果转发
     */
    private class JsResultRouter {
        /**
         * Keys are counter values issued in evaluateScript. The map is concurrent because entries
         * are added on the WebView's thread while JavaScript calls in through the interface,
         * possibly on another thread.
         */
        Map<String, ResultCallback> callbacks = null;

        JsResultRouter() {
            callbacks = new ConcurrentHashMap<String, ResultCallback>();
        }

        public void register(String key, ResultCallback callback) {
            callbacks.put(key, callback);
        }

        @JavascriptInterface
        public void onResultForScript(String key, String result) {
            // remove makes each result deliver once. An unknown key is ignored.
            ResultCallback result_callback = callbacks.remove(key);
            if (null != result_callback) {
                result_callback.onResult(result);
            }
        }
    }

    // One message in either direction. A request carries data, an optional handlerName and a
    // requestId when a reply is wanted. A reply carries responseId and responseData.
    private class BridgeMessage {
        Object data = null;
        String requestId = null;
        String handlerName = null;
        String responseId = null;
        Object responseData = null;
    }

}
