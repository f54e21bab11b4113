/*
 * Puts LoginAct in account mode on a tap, setting loginType2 to 1 before refreshLoginForm, which
 * picks the saved credentials by that value.
 */
package com.quadalio.payment.ui.activity.login

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class AccountTypeClickListener(
    private val clickView: View,
    private val clickTimeOut: Long,
    private val act: LoginAct,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = clickView.getLongTag()

        // Runs only if more than clickTimeOut ms have passed since the stored tap time. For
        // example, with 800 ms, taps at 1000 and 1500 keep just the first. Checkable views always
        // run.
        if (currentTime - lastClickTime > clickTimeOut || clickView is Checkable) {
            clickView.setLongTag(currentTime)
            with(clickView as TextView) {
                act.loginType2 = 1
                act.refreshLoginForm(id)
            }
        }

    }
}
