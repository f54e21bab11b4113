/*
 * Lets the logged-in user request cancellation of their account after SMS verification. onCreate
 * binds the countdown to the SMS button, shows the masked mobile and wires throttled send and
 * submit listeners. It then loads the current cancellation status, which shows the audit remark
 * only when the status is "2". The countdown starts only after the server accepts an SMS send.
 * Submitting requires a non-blank code, posts it with the mobile, and finishes the activity once
 * the success dialog is confirmed.
 */
package com.quadalio.payment.ui.activity.mine

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView

import com.code.Aggpay.R
import com.quadalio.payment.common.base.App
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CancelStatusBean
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.lastClickTime
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.view.SmsCountdown

class AccountCancelAct : BaseActivity()  {

    /**
     * A 60-second countdown with a "%sS" display format and an idle label; first used by
     * bindButton in onCreate.
     */
    private val countdownHelperLazy = lazy {
        SmsCountdown(60, "%sS", "获取验证码")
    }
    private val countdownHelper by countdownHelperLazy

    /**
     * Read from the app cache once, on first access; the header, the SMS request and the cancel
     * request all reuse that value.
     */
    private val mobileLazy = lazy { App.getCache().getString(" login_account") }
    val mobile by mobileLazy

    // Both listeners ignore repeated clicks within the interval; checkable views always pass.
    private class SendSmsClickListener(
        private val target: View, private val interval: Long, private val act: AccountCancelAct
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            // Worked example with interval 800: taps at 0 ms and 500 ms send only one SMS request.
            if (currentTimeMillis - target.lastClickTime > interval || target is Checkable) {
                target.lastClickTime = currentTimeMillis
                act.sendSmsCode()
            }
        }
    }

    private class SubmitCancelClickListener(
        private val target: View, private val interval: Long, private val act: AccountCancelAct
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - target.lastClickTime > interval || target is Checkable) {
                target.lastClickTime = currentTimeMillis
                val code = act.findViewById<EditText>(R.id.user_msgcode).text.toString()
                // Only non-blank input reaches applyCancel, which reads the same field again when
                // it builds its request.
                if (code.isNullOrBlank()) {
                    act.showToast("请输入验证码")
                } else {
                    act.applyCancel()
                }
            }
        }
    }

    private fun loadCancelStatus() {
        sendRequest(
            NetWorks.merchantCancelStatus(HashMap<String, Any>(),
                object : CommDataObserver<CancelStatusBean>(this@AccountCancelAct) {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(cancelStatusBean: CancelStatusBean) {
                        // Cleared first, so any status other than "2" leaves the reason view
                        // empty.
                        findViewById<TextView>(R.id.tvReason).text = ""
                        // Comparing the literal against the field means a null status simply fails
                        // the test.
                        if("2"==cancelStatusBean.cancelCheckStatus){
                            findViewById<TextView>(R.id.tvReason).text = cancelStatusBean.auditRemark
                        }
                    }
                })
        )
    }

    private fun sendSmsCode() {
        sendRequest(NetWorks.sendsms(HashMap<String, String>().apply {
            put("mobile", mobile)
            // smsBusinessType and smsSendSource are fixed for this screen; the mobile is the
            // cached login account.
            put("smsBusinessType", "5")
            put("smsSendSource", "1")
        }, object : CommDataObserver<CommonData>(this@AccountCancelAct) {
            override fun onSuccess(commonData: CommonData) {
                showToast("验证码已发送，请注意查收！")
                // The countdown starts only in onSuccess, so a failed send does not start it.
                countdownHelper.start()
            }
        }))
    }

    fun applyCancel() {
        val params = HashMap<String, String>()
        params["smsCode"] = findViewById<EditText>(R.id.user_msgcode).text.toString()
        params["smsCodeMobile"] = mobile
        sendRequest(NetWorks.merchantCancelApply(params,
                object : CommDataObserver<CommonData>(this@AccountCancelAct) {
                    override fun onSuccess(commonData: CommonData) {
                        DialogHelper.showRightButtonDialog(this@AccountCancelAct,
                            "提示",
                            "注销提交成功",
                            "确定"
                        ) {
                            // The activity closes only after the user confirms the success dialog.
                            finish()
                        }
                    }
                })
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_account_cancel)

        // R.id.btn_sms is bound to the countdown before it gets its click listener below.
        countdownHelper.bindButton(findViewById(R.id.btn_sms))

        findViewById<TextView>(R.id.account).text = "当前账号：${StringUtils.maskPhone(mobile)}"
        val sendSmsBtn = findViewById<Button>(R.id.btn_sms)
        sendSmsBtn.setOnClickListener(SendSmsClickListener(sendSmsBtn, 800L, this))

        val submitBtn = findViewById<Button>(R.id.logout)
        submitBtn.setOnClickListener(SubmitCancelClickListener(submitBtn, 800L, this))

        loadCancelStatus()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here keeps the countdown from running on after the activity is destroyed.
        countdownHelper.cancel()
    }
}
