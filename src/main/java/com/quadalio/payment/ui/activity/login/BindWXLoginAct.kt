/*
 * Links a mobile number to a WeChat login given by the "unionid" extra. A "mobile" extra, if
 * present, prefills and locks the number field; otherwise the user types one. The SMS button sends
 * a code request and starts a countdown on the button when the request succeeds. The bind button
 * posts the union id, number and code. When the returned status is "1", the screen returns
 * RESULT_OK with the union id under "bindunionid". Both buttons filter repeat taps by time stored
 * on the view's tag, and initViews must run before the countdown is used.
 */
package com.quadalio.payment.ui.activity.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.WxloginStatus
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.view.SmsCountdown
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_bind_wxmobile.*

class BindWXLoginAct : BaseActivity() {

    // Set in initViews through a string template, so a missing extra becomes the text "null"
    // rather than a Kotlin null.
    private var unionId = ""
    // Created in initViews; sendBindSmsCode and onDestroy dereference it with !!, so they depend
    // on initViews having run.
    private var countdownButton: SmsCountdown? = null

    /**
     * 发送短信验证码
     */
    private fun sendBindSmsCode() {
        val params = HashMap<String, String>()
        // The number is read from the field at send time, so a number that was typed and not
        // prefilled is used as entered.
        params["mobile"] = phone_nu_new.text.toString()
        params["smsBusinessType"] = "2"
        params["smsSendSource"] = "1"
        sendRequest(
            NetWorks.sendsms(params,
                object : CommDataObserver<CommonData>(this) {
                    override fun onSuccess(data: CommonData) {
                        showToast("验证码已发送，请注意查收！")
                        countdownButton!!.start()
                    }
                }
            )
        )
    }

    /**
     * 手机号与微信绑定
     */
    private fun bindWechatMobile() {
        val params = HashMap<String, Any>()
        params["unionId"] = unionId
        params["mobile"] = phone_nu_new.text.toString()
        params["verifyCode"] = authentication_num_new.text.toString()
        sendRequest(
            NetWorks.loginBinding(params,
                object : CommDataObserver<WxloginStatus>(this) {
                    override fun onSuccess(data: WxloginStatus) {
                        // Only status "1" counts as bound; any other value leaves the screen open
                        // with no message.
                        if (data.wechatAuthStatus == "1") {
                            setResult(
                                Activity.RESULT_OK,
                                Intent().putExtra("bindunionid", unionId)
                            )
                            this@BindWXLoginAct.finish()
                        }
                    }
                }
            )
        )
    }

    fun getBindUnionId(): String {
        return unionId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_wxmobile)

        // 初始化界面内容
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        countdownButton!!.stop()
    }


    private fun initViews() {
        //初始化手机号码
        val mobile = intent.getStringExtra("mobile")
        unionId = "${intent.getStringExtra("unionid")}"

        // A null or empty extra leaves the field editable and hides the tips. A given number is
        // filled in, the field is locked, and the tips are shown.
        if (mobile == null || mobile.isEmpty()) {
            phone_nu_new.isEnabled = true
            tv_bindtips.visibility = View.GONE
        } else {
            phone_nu_new.setText(mobile)
            phone_nu_new.isEnabled = false
            tv_bindtips.visibility = View.VISIBLE
        }
        //绑定 && 发送验证码监听
        btn_new.setOnClickListener(WxBindClickListener(btn_new, 800, this))
        btn_sms_new.setOnClickListener(
            WxSendSmsClickListener(
                btn_sms_new,
                800,
                this
            )
        )
        // Bound to the SMS button so that a successful send in sendBindSmsCode can start it.
        countdownButton = SmsCountdown(60, "%sS", "获取验证码")
        countdownButton!!.bindButton(btn_sms_new)
    }

    class WxBindClickListener(
        private val target: View,
        private val delay: Long,
        private val activity: BindWXLoginAct
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val current = System.currentTimeMillis()
            // A tap is accepted only when more than delay milliseconds have passed since the time
            // stored on the view's tag; with delay 800, a tap 300 ms after an accepted one is
            // dropped. Checkable views always pass.
            if (current - target.getLongTag() > delay || target is Checkable) {
                target.setLongTag(current)

                // An empty code field stops the request with a toast before any network call.
                if (StringUtils.isEmpty(activity.authentication_num_new.text.toString())) {
                    activity.showToast("请输入验证码")
                } else {
                    triggerBind(activity)
                }
            }
        }
    }

    class WxSendSmsClickListener(
        private val target: View,
        private val delay: Long,
        private val activity: BindWXLoginAct
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val current = System.currentTimeMillis()
            if (current - target.getLongTag() > delay || target is Checkable) {
                target.setLongTag(current)

                // An empty number field stops the SMS request with a toast.
                if (StringUtils.isEmpty(activity.phone_nu_new.text.toString())) {
                    activity.showToast("请输入登录手机号")
                } else {
                    triggerSendSms(activity)
                }
            }
        }
    }

    // Give the nested listener classes a route to this activity's private request methods.
    companion object {
        fun triggerSendSms(act: BindWXLoginAct) {
            act.sendBindSmsCode()
        }

        fun triggerBind(act: BindWXLoginAct) {
            act.bindWechatMobile()
        }
    }
}
