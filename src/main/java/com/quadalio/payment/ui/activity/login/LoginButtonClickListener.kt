/*
 * Validates the login form on a debounced tap. An empty account or password shows a toast;
 * otherwise LoginAct.performLogin runs with the typed account and type "0", and performLogin then
 * checks the agreement box and picks the endpoint by loginType2.
 */
package com.quadalio.payment.ui.activity.login

import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import com.code.Aggpay.R as PaymentR
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.view.DefineKeyboard.SelfEditText
import com.code.Aggpay.R

class LoginButtonClickListener(
    private val clickView: View,
    private val clickTimeOut: Long,
    private val act: LoginAct,
) : View.OnClickListener {
    override fun onClick(v: android.view.View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = clickView.getLongTag()

        // Checkable views skip the time check. A Button is not Checkable, so taps within 800 ms of
        // the last accepted one are dropped.
        if (currentTime - lastClickTime > clickTimeOut || clickView is Checkable) {
            clickView.setLongTag(currentTime)
            with(clickView as Button) {
                when {
                    StringUtils.isEmpty(act.findView<EditText>(PaymentR.id.userAccount).text.toString()) ->
                        act.showToastRes(R.string.login_user_name)

                    // This checks the displayed text, while performLogin sends the field's passes.
                    StringUtils.isEmpty(act.findView<SelfEditText>(PaymentR.id.userPwd).text.toString()) ->
                        act.showToastRes(R.string.login_user_password)

                    else -> act.performLogin(
                        act.findView<EditText>(PaymentR.id.userAccount).text.toString(),
                        "0"
                    )
                }
            }

        }
    }

}
