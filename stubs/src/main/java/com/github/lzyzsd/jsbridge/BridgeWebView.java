// Stand-in for JsBridge's com.github.lzyzsd.jsbridge.BridgeWebView (lzyzsd JsBridge, not served by
// any registry). It speaks the library's protocol: the page's WebViewJavascriptBridge (injected by
// BridgeWebViewClient when a page finishes) queues calls and navigates to yy://__QUEUE_MESSAGE__/;
// the view then fetches the queue (yy://return/_fetchQueue/<json array>), hands each call
// {handlerName, data, callbackId} to the registered handler, and sends the handler's answer back
// as {responseId, responseData} through WebViewJavascriptBridge._handleMessageFromNative.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    static final String SCHEME = "yy://";
    static final String QUEUE_HAS_MESSAGE = SCHEME + "__QUEUE_MESSAGE__/";
    static final String RETURN_FETCH_QUEUE = SCHEME + "return/_fetchQueue/";
    private static final String JS_FETCH_QUEUE = "javascript:WebViewJavascriptBridge._fetchQueue();";
    private static final String JS_HANDLE_MESSAGE = "javascript:WebViewJavascriptBridge._handleMessageFromNative(%s);";

    /** The page side of the bridge, injected on every finished page. */
    static final String BRIDGE_JS = "javascript:(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var queue=[],callbacks={},uid=0,iframe=document.createElement('iframe');"
            + "iframe.style.display='none';document.documentElement.appendChild(iframe);"
            + "function callHandler(name,data,cb){var m={handlerName:name,data:data};"
            + "if(cb){var id='cb_'+(uid++)+'_'+Date.now();callbacks[id]=cb;m.callbackId=id;}"
            + "queue.push(m);iframe.src='" + QUEUE_HAS_MESSAGE + "';}"
            + "function _fetchQueue(){var s=JSON.stringify(queue);queue=[];"
            + "iframe.src='" + RETURN_FETCH_QUEUE + "'+encodeURIComponent(s);}"
            + "function _handleMessageFromNative(m){var cb=callbacks[m.responseId];"
            + "if(cb){delete callbacks[m.responseId];cb(m.responseData);}}"
            + "window.WebViewJavascriptBridge={callHandler:callHandler,_fetchQueue:_fetchQueue,"
            + "_handleMessageFromNative:_handleMessageFromNative};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void unregisterHandler(String handlerName) {
        handlers.remove(handlerName);
    }

    /** The page has queued calls: ask for them. */
    void flushMessageQueue() {
        loadUrl(JS_FETCH_QUEUE);
    }

    /** The page answered _fetchQueue: run each call and send the answers back. */
    void handlerReturnData(String url) {
        String json = url.substring(RETURN_FETCH_QUEUE.length());
        JSONArray messages;
        try {
            messages = new JSONArray(URLDecoder.decode(json, "UTF-8"));
        } catch (Exception e) {
            Log.w("BridgeWebView", "bad message queue: " + json, e);
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message == null) {
                continue;
            }
            // Only calls from the page are handled: answers to native calls, which the library
            // sends with a responseId, are not read, and this view offers no way to call the
            // page's handlers.
            final String callbackId = message.optString("callbackId", null);
            CallBackFunction answer = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    if (callbackId != null) {
                        respond(callbackId, data);
                    }
                }
            };
            BridgeHandler handler = handlers.get(message.optString("handlerName"));
            // A name with no handler only logs, and the page gets no answer; the library falls
            // back to its default handler, which does answer.
            if (handler == null) {
                Log.w("BridgeWebView", "no handler for " + message.optString("handlerName"));
                continue;
            }
            Object data = message.opt("data");
            handler.handler(data == null || data == JSONObject.NULL ? null : String.valueOf(data), answer);
        }
    }

    private void respond(String callbackId, String data) {
        JSONObject response = new JSONObject();
        try {
            response.put("responseId", callbackId);
            response.put("responseData", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final String js = String.format(JS_HANDLE_MESSAGE, response.toString());
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                loadUrl(js);
            }
        });
    }
}
