// Stand-in for JsBridge's com.github.lzyzsd.jsbridge.BridgeWebViewClient (lzyzsd JsBridge, not
// served by any registry): catches the bridge's yy:// navigations and hands them to the
// BridgeWebView, and injects the page side of the bridge when a page has finished loading.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(BridgeWebView.RETURN_FETCH_QUEUE)) {
            webView.handlerReturnData(url);
            return true;
        }
        if (url != null && url.startsWith(BridgeWebView.QUEUE_HAS_MESSAGE)) {
            webView.flushMessageQueue();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.loadUrl(BridgeWebView.BRIDGE_JS);
    }
}
