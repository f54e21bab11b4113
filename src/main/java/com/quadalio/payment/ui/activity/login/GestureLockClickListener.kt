/*
 * Opens the gesture-lock screen for the typed account on a debounced tap, but only if the last
 * saved login of the current mode has lock_state set. Otherwise it only shows a toast.
 */
package com.quadalio.payment.ui.activity.login

import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import com.code.Aggpay.R as PaymentR
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.code.Aggpay.R

class GestureLockClickListener(
    private val clickView: View,
    private val clickTimeOut: Long,
    private val act: LoginAct,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = clickView.getLongTag()

        if (currentTime - lastClickTime > clickTimeOut || clickView is Checkable) {
            clickView.setLongTag(currentTime)
            with(clickView as TextView) {
                val account = act.findView<EditText>(PaymentR.id.userAccount).text.toString()
                // The record is looked up by loginType2 alone, so the lock flag follows the
                // selected tab and the typed account text plays no part in this check.
                if (act.getLastLoginInfoByType(act.loginType2).lock_state) {
                    act.startActivity(Intent(act, ActivityLockviewActivity::class.java).apply {
                        // The typed account travels as the name extra alongside actionType.
                        putExtra("actionType", 2)
                        putExtra("name", account)
                    })
                } else act.showToastRes(R.string.unset_gesture)
            }

        }
    }
}
