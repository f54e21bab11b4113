package com.quadalio.payment.ui.activity.html

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.ui.view.TopView

/**
 * Shows one web page: the extra "url" in a WebView under the extra "title" (privacy policy, user
 * agreement, channel pages). Back steps through the page's history before closing.
 */
open class HtmlViewActivity : BaseActivity() {

    protected lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_html_view)
        val topView = findViewById<TopView>(R.id.top_view)
        topView.setTitleText(intent.getStringExtra("title") ?: "")
        topView.setOnclick { onBackPressed() }
        webView = findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Links open in this view rather than in a browser.
        webView.webViewClient = WebViewClient()
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
