/*
 * Shows the enterprise upgrade screen and asks the server for merchant audit information as soon
 * as it is created. The top bar's back action and the next button both lead back through
 * onBackPressed. The next button goes through a debounced listener that keeps the time of the last
 * accepted click in a long tag on the button itself, so rapid repeat taps trigger only one back
 * navigation.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Checkable
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.EnterPriseNet
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.view.TopView

class EnterPrisePcInputInfoAct : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this@EnterPrisePcInputInfoAct.setContentView(com.code.Aggpay.R.layout.activity_enterprise_upgrade_pc)
        findViewById<TopView>(R.id.top_view).setOnclick {
            onBackPressed()
        }
        // 防重复点击，点击后返回上一页
        findViewById<Button>(R.id.btn_next).setDebouncedClickListener()
        // 初始化信息
        requestMerchantAudit()
    }

    /**
     * Sends a single-entry query with merchAudSearchType set to "0" through sendRequest; the
     * observer is built with this activity as its context.
     */
    fun requestMerchantAudit() {
        val params: Map<String, String> =
            mapOf(
                "merchAudSearchType" to "0",
            )
        sendRequest(
            NetWorks.getMerchAudInfo(
                params,
                object : CommDataObserver<EnterPriseNet?>(this) {
                    override fun onSuccess(data: EnterPriseNet?) {

                    }
                },
            ),
        )
    }


    // 间隔时间内的重复点击被忽略（Checkable 控件除外），有效点击时返回上一页
    private class DebouncedClickListener(
        private val target: View,
        private val debounceIntervalMs: Long,
        private val act: EnterPrisePcInputInfoAct
    ) : View.OnClickListener {
        /**
         * The last accepted time lives in the view's tag, not in the listener, so it survives if a
         * new listener is set. Example with 800 ms: last accepted at 500, tap at 1000 gives 500,
         * not more than 800, so it is ignored; tap at 1400 gives 900, so it is accepted and the
         * tag becomes 1400. Checkable targets skip the time check.
         */
        override fun onClick(v: View?) {
            val now = System.currentTimeMillis()
            val last = target.getLongTag()
            if (now - last > debounceIntervalMs || target is Checkable) {
                target.setLongTag(now)
                act.onBackPressed()
            }
        }
    }

    /**
     * Private member extension, so it can only be called on views inside this activity; the
     * default interval is 800 ms.
     */
    private fun View.setDebouncedClickListener(
        interval: Long = 800L
    ) {
        this.setOnClickListener(DebouncedClickListener(this, interval, this@EnterPrisePcInputInfoAct))
    }

}
