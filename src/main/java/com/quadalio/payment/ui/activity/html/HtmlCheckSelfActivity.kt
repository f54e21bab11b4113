package com.quadalio.payment.ui.activity.html

import android.app.Activity
import android.os.Bundle
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient

/**
 * The channel's liveness check (活体认证), an H5 page at the extra "url": like HtmlViewActivity,
 * but the page may use the camera, and leaving answers RESULT_OK so the caller (request 115)
 * refreshes the merchant's state.
 */
class HtmlCheckSelfActivity : HtmlViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest) {
                request.grant(request.resources)
            }
        }
        setResult(Activity.RESULT_OK)
    }
}
