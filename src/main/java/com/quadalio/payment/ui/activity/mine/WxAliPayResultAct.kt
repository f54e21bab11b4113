/*
 * Shows the merchant's Alipay and WeChat Pay activation results and refreshes them from the server
 * each time the screen resumes. onResume calls loadMerchantStatus, which requests user info
 * through NetWorks, stores the returned merchant info in EnvConfig, and maps each status code to a
 * message and a text color. The top bar's back click and the hardware back key both go through
 * onBackPressed, which sets RESULT_OK before finishing.
 */
package com.quadalio.payment.ui.activity.mine

import android.annotation.TargetApi
import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import androidx.core.content.ContextCompat
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.common.bean.MerchantInformation
import com.quadalio.payment.util.SpanUtils
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.view.TopView
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_c1wxalipay_result.*

class WxAliPayResultAct : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_c1wxalipay_result)
        (top_view as TopView).setOnclick {
            onBackPressed()
        }
    }

    // Fetches merchant info and updates both status panels; because onResume calls it, the text
    // picks up changes made while the screen was hidden. The request is built first and then
    // handed to sendRequest.
    fun loadMerchantStatus() {
        val request = NetWorks.userInfo(null, object : CommDataObserver<MerchantInformation>(this@WxAliPayResultAct) {
            @TargetApi(23)
            override fun onSuccess(info: MerchantInformation?) {
                // Replaces the shared merchant info, so code that reads EnvConfig afterwards sees
                // this copy.
                EnvConfig.merchantInfo = info!!
                // Status "0" shows the submitted-and-waiting message in grey, "1" shows success,
                // and "2" shows failure with alipayRemark appended; any other value leaves the
                // header text unchanged.
                when (info.alipayStatus) {
                    "0" -> {
                        tv_header_tishiali.text = "开通申请已提交，请耐心等待~"
                        tv_header_tishiali.setTextColor(ContextCompat.getColor(this@WxAliPayResultAct, R.color.c_606060))
                    }
                    "1" -> {
                        tv_header_tishiali.text = "开通成功"
                        tv_header_tishiali.setTextColor(ContextCompat.getColor(this@WxAliPayResultAct, R.color.c_C9A063))
                    }
                    "2" -> {
                        tv_header_tishiali.text = "开通失败\n原因：" + info.alipayRemark
                        tv_header_tishiali.setTextColor(ContextCompat.getColor(this@WxAliPayResultAct, R.color.c_C9A063))
                    }
                }
                // Uses the same mapping for WeChat Pay, but failure appends wxRemark and success
                // also adds a real-name verification link below.
                when (info.wechatPayStatus) {
                    "0" -> {
                        tv_header_tishiwx.text = "开通申请已提交，请耐心等待~"
                        tv_header_tishiwx.setTextColor(ContextCompat.getColor(this@WxAliPayResultAct, R.color.c_606060))
                    }
                    "1" -> {
                        tv_header_tishiwx.text = "开通成功"
                        tv_header_tishiwx.setTextColor(ContextCompat.getColor(this@WxAliPayResultAct, R.color.c_C9A063))
                        SpanUtils.setRealNameLink(tv_smalltextwx, "使用前需要完成实名认证，\n请查看", "", R.color.c_C9A063)
                    }
                    "2" -> {
                        tv_header_tishiwx.text = "开通失败\n原因：" + info.wxRemark
                        tv_header_tishiwx.setTextColor(ContextCompat.getColor(this@WxAliPayResultAct, R.color.c_C9A063))
                    }
                }
            }

        })
        sendRequest(request)
    }



    override fun onResume() {
        super.onResume()
        loadMerchantStatus()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Consumes both the down and up events of the back key and acts only on up, so one press
        // exits once.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    // Replaces the default back handling, so the result is OK whatever the statuses are.
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
