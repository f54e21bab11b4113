/*
 * Runs a password-recovery screen where the user enters a phone number, requests an SMS code,
 * types a new password twice on a custom keyboard, and submits. SmsClickListener and
 * ResetClickListener call the companion entry points. They validate first and send the request
 * only if validation passes. userType is read once from the launch intent and selects both the SMS
 * business type and the reset endpoint. The countdown is bound to the SMS button at setup, started
 * after a successful send and released in onDestroy.
 */
package com.quadalio.payment.ui.activity.login

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.view.DefineKeyboard.PasswordKeyboard
import com.quadalio.payment.ui.view.DefineKeyboard.SelfEditText
import com.quadalio.payment.ui.view.SmsCountdown
import com.quadalio.payment.ui.view.TopView
import com.quadalio.payment.util.PhoneUtils
import com.quadalio.payment.util.StringUtils
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_losspass.*
import java.util.regex.Pattern

class LossPassAct : BaseActivity() {

    private var keyboard: PasswordKeyboard? = null
    /**
     * Stays 1 when the intent carries no loginUserType; 0 selects the organisation endpoints, any
     * other value the regular ones.
     */
    private var userType: Int = 1
    /**
     * Lives as long as the activity: bound to btn_sms in setupViews, started by sendSmsCode and
     * released in onDestroy.
     */
    private var smsCountdown: SmsCountdown = SmsCountdown(60, "%sS", "获取验证码")

    private fun submitNewPassword() {
        val params: MutableMap<String, String> = HashMap()
        params["account"] = phone_nu.text.toString()
        params["password"] = new_pass.passes
        params["smsCode"] = authentication_num.text.toString()
        // Both endpoints get the same account, password and code fields; only the request differs,
        // and either success shows a toast and closes the screen.
        if (userType == 0) {
            sendRequest(NetWorks.orgUserResetPassword(params, object : CommDataObserver<CommonData>(this) {
                override fun onSuccess(commonData: CommonData) {
                    showToastRes(R.string.find_success)
                    finish()
                }
            }))
        } else {
            sendRequest(NetWorks.resetPassword(params, object : CommDataObserver<CommonData>(this) {
                override fun onSuccess(commonData: CommonData) {
                    showToastRes(R.string.find_success)
                    finish()
                }
            }))
        }
    }

    private fun sendSmsCode() {
        val params: MutableMap<String, String> = HashMap()
        params["mobile"] = phone_nu.text.toString()
        params["smsBusinessType"] = if (userType == 0) "4" else "2"
        params["smsSendSource"] = "1"
        sendRequest(NetWorks.sendsms(params, object : CommDataObserver<CommonData>(this) {
            // The countdown starts only once the server reports success, so a failed send does not
            // start it.
            override fun onSuccess(commonData: CommonData) {
                showToastRes(R.string.ver_code_hassend)
                smsCountdown.start()
            }
        }))
    }

    private fun validatePhone(): Boolean {
        if (!PhoneUtils.isValid(phone_nu.text.toString())) {
            showToastRes(R.string.str_right_phonenumber)
            return false
        }
        return true
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast. Example:
     * "123456" passes the length check but fails the all-digits rule, "abcdef" fails the
     * all-letters rule, and "abc123" passes both. After that the confirmation must be non-empty
     * and equal.
     */
    private fun validatePassword(): Boolean {
        val pass = new_pass.passes
        if (StringUtils.isEmpty(pass)) {
            showToastRes(R.string.in_newpwd)
            return false
        }
        if (pass.length < 6) {
            showToastRes(R.string.newpwd_6)
            return false
        }
        // matches() needs the whole string to fit, so this rejects only passwords made entirely of
        // digits.
        if (Pattern.compile("[0-9]*").matcher(pass).matches()) {
            showToastRes(R.string.newpwd_mixin1)
            return false
        }
        if (Pattern.compile("[a-zA-Z]*").matcher(pass).matches()) {
            showToastRes(R.string.newpwd_mixin2)
            return false
        }
        val confirmPass = ok_new_pass.passes
        if (StringUtils.isEmpty(confirmPass)) {
            showToastRes(R.string.in_pwd_again)
            return false
        }
        if (pass != confirmPass) {
            showToastRes(R.string.newpwd_mixin3)
            return false
        }
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindPasswordField(field: SelfEditText) {
        field.setTextIsSelectable(false)
        field.isLongClickable = false
        // Returning true consumes every touch, so the field's own touch handling never runs; the
        // custom keyboard opens only on ACTION_UP.
        field.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                showKeyboard(field)
            }
            true
        }
    }

    private fun setupViews() {
        btn_sms.setOnClickListener(SmsClickListener(btn_sms, 800L, this))
        btn_pass.setOnClickListener(ResetClickListener(btn_pass, 800L, this))
        smsCountdown.setButton(btn_sms)
        bindPasswordField(new_pass)
        bindPasswordField(ok_new_pass)
    }

    private fun showKeyboard(edit: SelfEditText) {
        // Hides any system soft keyboard, then focuses the field so a new PasswordKeyboard, built
        // on every call and kept in keyboard, types into it.
        closeInput(edit)
        edit.isFocusable = true
        edit.isFocusableInTouchMode = true
        edit.requestFocus()
        keyboard = PasswordKeyboard(this, null, edit)
        keyboard?.show()
    }

    fun closeInput(v: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_losspass)
        userType = intent.getIntExtra("loginUserType", 1)
        // One title for userType 1, the other for every other value.
        top_view.setTitleText(if (userType == 1) "商户登录密码找回" else "机构登录密码找回")
        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        smsCountdown.release()
    }

    /**
     * Static entry points that let the click listeners reach the private methods; listeners call
     * canSendSms or canSubmit before the matching send.
     */
    companion object {
        @JvmStatic
        fun submitFromButton(act: LossPassAct) = act.submitNewPassword()

        @JvmStatic
        fun sendSmsFromButton(act: LossPassAct) = act.sendSmsCode()

        @JvmStatic
        fun canSendSms(act: LossPassAct): Boolean = act.validatePhone()

        @JvmStatic
        fun canSubmit(act: LossPassAct): Boolean = act.validatePassword()
    }
}
