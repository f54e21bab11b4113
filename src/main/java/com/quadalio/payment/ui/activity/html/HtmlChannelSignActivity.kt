/*
 * Shows a sign page from the "url" extra in a WebView and completes signing with an SMS code. The
 * confirm button asks the server to send a code to the logged-in account; on success the code
 * keypad opens, and the code it sends is posted with the "id" extra, after which the screen
 * closes. Back, cancel and the top bar first walk back through page history before finishing. The
 * WebView hands market links and downloads to other apps and reports load progress.
 */
package com.quadalio.payment.ui.activity.html

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.view.msgkeypad.MsgCodeKeypad
import com.quadalio.payment.ui.view.msgkeypad.MsgCodeListener
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_html_channelsign.*

/**
 * 在 WebView 中打开签约页，短信验证码确认后提交签约
 */
class HtmlChannelSignActivity : BaseActivity() {
    // Created in onCreate before the click listeners are set, so requestSmsCode can show it; only
    // this class can replace it.
    var msgCodeKeypad: MsgCodeKeypad? = null
        private set
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_html_channelsign)
        msgCodeKeypad = MsgCodeKeypad().apply {
            setMode(6)
            setListener(object : MsgCodeListener {
                override fun onCodeComplete(code: CharSequence?) { }
                // The entered code arrives here as password and is sent as smsCode; onCodeComplete
                // does nothing, so submission waits for the keypad's send action.
                override fun onSend(password: String) {
                    submitSign(password)
                }
                override fun onCancel() {
                    dismiss()
                }
            })
        }
        initWebView()
        initClickListeners()
    }

    override fun onBackPressed() {
        // Pages the WebView navigated to are popped first; the activity finishes only once there
        // is no history left.
        if (mWebView.canGoBack())
            mWebView.goBack()
        else
            finish()
    }

    override fun onDestroy() {
        if (mWebView != null) {
            // Loads a blank page and clears history, then detaches the WebView from its parent
            // before destroying it so the view tree no longer holds it.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            mWebView.clearHistory()
            (mWebView.getParent() as ViewGroup).removeView(mWebView)
            mWebView.destroy()
        }
        super.onDestroy()
    }

    inner class WebDownloadListener : DownloadListener {
        /**
         * Downloads started by the page are not fetched here; their URL goes to an external
         * browser.
         */
        override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long) {
            openInBrowser(url)
        }
    }

    private fun openInBrowser(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    private fun initClickListeners(){
        top_view.setOnclick { onBackPressed() }
        cancel.setOnClickListener(CancelClickListener(cancel, 800L, this))
        affirm.setOnClickListener(AffirmClickListener(affirm, 800L, this))
    }

    private fun initWebView() {
        // Requires a "url" extra; starting the activity without it makes this cast throw.
        val url = intent.getStringExtra("url") as String
        mWebView.loadUrl(url)
        mWebView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                try {
                    if (url.startsWith("market://")) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                        return true
                    }
                } catch (e: Exception) {
                    return false
                }

                return super.shouldOverrideUrlLoading(view, url)
            }
        })
        val mWebSettings: WebSettings = mWebView.getSettings()
        mWebSettings.javaScriptEnabled = true
        mWebSettings.setSupportZoom(true)
        mWebView.setDownloadListener(WebDownloadListener())
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // At 100 the progress indicator is hidden; any lower value updates it.
                if (newProgress == 100) {
                    hideProgress()
                } else {
                    updateProgress(newProgress)
                }
                super.onProgressChanged(view, newProgress)
            }

            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                return true
            }
        }
    }


    // Called by the confirm listener; the keypad opens only after the send request succeeds, and
    // no failure handling is added here.
    internal fun requestSmsCode() {
        val params = HashMap<String, String>()
        params["mobile"] = lastLoginInfo.userAccount
        params["smsBusinessType"] = "7"
        params["smsSendSource"] = "1"
        sendRequest(NetWorks.sendsms(params, object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(commonData: CommonData) {
                showToast("验证码已发送，请注意查收！")
                msgCodeKeypad?.show(supportFragmentManager, "msgdialog")
            }
        }))
    }

    // Posts the keypad code with the "id" extra; only on success does it toast and close the
    // screen.
    private fun submitSign(password : String) {
        val params = mapOf(
                Pair("id", intent.getStringExtra("id")),
                Pair("smsCode", password))
        sendRequest(NetWorks.signProtocol(params, object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(data: CommonData) {
                showToast("签约成功")
                finish()
            }
        }))
    }

    protected fun updateProgress(progress: Int) {
        setProgressBarIndeterminateVisibility(true)
        setProgress(progress)
    }

    protected fun hideProgress() {
        setProgressBarIndeterminateVisibility(false)
    }
}
