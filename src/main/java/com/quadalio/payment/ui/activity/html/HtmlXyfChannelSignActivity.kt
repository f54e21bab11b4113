/*
 * Shows a web page from the launch intent's "url" extra and runs a two-step SMS signing flow for
 * the "id" extra. The confirm button asks the server to send an SMS code. On success a code keypad
 * dialog opens, and its send callback submits that code with the same id to the sign request. A
 * successful sign closes the screen; a failed one offers a dialog that starts the SMS step again.
 * The button listeners drop repeat taps by storing the last accepted click time on the view's tag,
 * and back presses walk the WebView history before closing.
 */
package com.quadalio.payment.ui.activity.html

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.Checkable
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.GenerateProtocol
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.view.TopView
import com.quadalio.payment.ui.view.msgkeypad.MsgCodeKeypad
import com.quadalio.payment.ui.view.msgkeypad.MsgCodeListener
import kotlinx.android.synthetic.main.activity_html_channelsign.*

class HtmlXyfChannelSignActivity : BaseActivity() {

    // Created in onCreate and read through getMsgCodeKeypad; the safe call in sendSmsCode means
    // nothing is shown while it is still null.
    private var msgCodeKeypad: MsgCodeKeypad? = null

    // Read from the intent only on first access, then the same value is reused by both the SMS
    // request and the sign request.
    private val idLazy = lazy {
        intent.getStringExtra("id")
    }

    // Hands any download the page starts to an external app through handleDownload; the user
    // agent, disposition, MIME type and length are ignored.
    inner class DownloadStartListener : DownloadListener {
        override fun onDownloadStart(url: String, userAgent: String,
                                     contentDisposition: String, mimetype: String, contentLength: Long) {
            handleDownload(this@HtmlXyfChannelSignActivity, url)
        }
    }

    class XyfBackClickListener(private val target: View, private val delay: Long, private val activity: HtmlXyfChannelSignActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            val current = System.currentTimeMillis()
            // A tap runs only when more than delay milliseconds have passed since the time stored
            // on the view's tag; with delay 800, a second tap 500 ms after an accepted one is
            // dropped. Checkable views always pass.
            if (current - target.getLongTag() > delay || target is Checkable) {
                target.setLongTag(current)
                handleTopBackClick(activity, target)
            }
        }
    }

    class XyfSendSmsClickListener(private val target: View, private val delay: Long, private val activity: HtmlXyfChannelSignActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            val current = System.currentTimeMillis()
            // Same tap filter as XyfBackClickListener, but an accepted tap starts the SMS step
            // instead of going back.
            if (current - target.getLongTag() > delay || target is Checkable) {
                target.setLongTag(current)
                triggerSendSms(activity)
            }
        }
    }

    companion object {
        /**
         * Opens the URL in whatever app handles a browsable VIEW intent, outside this WebView.
         */
        fun handleDownload(activity: HtmlXyfChannelSignActivity, url: String) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse(url)
            activity.startActivity(intent)
        }

        fun triggerSendSms(activity: HtmlXyfChannelSignActivity) {
            activity.sendSmsCode()
        }

        fun triggerSign(activity: HtmlXyfChannelSignActivity, pwd: String) {
            activity.signContract(pwd)
        }

        fun handleTopBackClick(activity: HtmlXyfChannelSignActivity, view: View) {
            activity.onBackPressed()
        }
    }

    // Step one of signing: on success the keypad is shown under the tag "msgdialog", and its
    // onSend later leads to signContract with the entered code.
    private fun sendSmsCode() {
        sendRequest(NetWorks.xfyPaySendSmsCode(mapOf("id" to getSignId()),
                object : CommDataObserver<CommonData>(this) {
                    override fun onSuccess(data: CommonData) {
                        showToast("验证码已发送，请注意查收！")
                        getMsgCodeKeypad()?.show(supportFragmentManager, "msgdialog")
                    }
                }))
    }

    private fun initClickListeners() {
        findViewById<TopView>(R.id.top_view).setOnclick { view -> handleTopBackClick(this@HtmlXyfChannelSignActivity, view) }
        findViewById<Button>(R.id.cancel).setOnClickListener(XyfBackClickListener(findViewById<Button>(R.id.cancel), 800, this))
        findViewById<Button>(R.id.affirm).setOnClickListener(XyfSendSmsClickListener(findViewById<Button>(R.id.affirm), 800, this))
    }


    /**
     * 签约
     */
    private fun signContract(messageCode: String) {
        // Step two: sends the sign id with the entered code. If data.code is true, a toast is
        // shown and the screen finishes. Otherwise a dialog shows the server message, and its
        // second button runs the SMS step again.
        sendRequest(NetWorks.xfyPaySupplySignContract(
                mapOf("id" to getSignId(), "smsCode" to messageCode),
                object : CommDataObserver<GenerateProtocol>(this) {

                    private fun resendSmsCode(activity: HtmlXyfChannelSignActivity) {
                        triggerSendSms(activity)
                    }

                    override fun onSuccess(data: GenerateProtocol) {
                        if (data.code) {
                            showToast("签约成功")
                            finish()
                        } else {
                            DialogHelper.showDoubleButtonDialog(context, "温馨提示", data.message, "取消", "获取验证码", { this.resendSmsCode(this@HtmlXyfChannelSignActivity) })
                        }
                    }
                }))
    }

    // onSend forwards the entered code to signContract, and onCancel only dismisses the dialog;
    // onCodeComplete does nothing, so signing waits for an explicit send.
    class XyfKeypadListener(private val keypad: MsgCodeKeypad, private val activity: HtmlXyfChannelSignActivity) : MsgCodeListener {
        override fun onSend(pwd: String) {
            triggerSign(activity, pwd)
        }

        override fun onCancel() {
            keypad.dismiss()
        }

        override fun onCodeComplete(str: CharSequence) {

        }
    }

    protected fun hideProgress() {
        setProgressBarIndeterminateVisibility(false)
    }

    fun getMsgCodeKeypad(): MsgCodeKeypad? {
        return msgCodeKeypad
    }

    fun getSignId(): String? {
        return idLazy.value
    }

    protected fun showProgress(progress: Int) {
        setProgressBarIndeterminateVisibility(true)
        setProgress(progress)
    }

    private fun initWebView() {
        // The activity must be launched with a "url" extra; if it is missing, the cast to a
        // non-null String throws.
        val data = intent.getStringExtra("url") as String
        mWebView.loadUrl(data)
        mWebView.webViewClient = object : WebViewClient() {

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
        }

        val web_settings = mWebView.settings
        web_settings.javaScriptEnabled = true
        web_settings.builtInZoomControls = true // 支持放大缩小
        web_settings.setSupportZoom(true) // 设置出现缩放工具
        web_settings.useWideViewPort = true
        web_settings.loadWithOverviewMode = true// 扩大比例的缩放

        mWebView.setDownloadListener(DownloadStartListener())
        mWebView.webChromeClient = object : WebChromeClient() {
            // For example, 40 calls showProgress(40), while 100 hides the indicator.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100) {
                    hideProgress()
                } else {
                    showProgress(newProgress)
                }
                super.onProgressChanged(view, newProgress)
            }

            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
                                           fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
                return true
            }
        }
    }

    // Steps back through the page history first, and closes the screen only when there is no
    // earlier page.
    override fun onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_html_channelsign)
        // Built before initWebView and initClickListeners, so it exists before the confirm button
        // can reach sendSmsCode.
        msgCodeKeypad = MsgCodeKeypad().apply {
            setMode(6)
            setListener(XyfKeypadListener(this, this@HtmlXyfChannelSignActivity))
        }

        initWebView()
        initClickListeners()
    }

    override fun onDestroy() {
        if (mWebView != null) {
            // Blanks the page and clears history, then detaches the view from its parent before
            // destroying it, all ahead of super.onDestroy.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            mWebView.clearHistory()
            (mWebView.parent as ViewGroup).removeView(mWebView)
            mWebView.destroy()
        }
        super.onDestroy()
    }


}
