/*
 * Debounced handler for the button shown at access nodes "T" and "F". An accepted click opens
 * LoginAct through openActivity, the same target the exit dialog uses.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.login.LoginAct

class LogoutClickListener(private val targetView: View, private val intervalMillis: Long, private val act: EnterPriseResultAct) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentMillis = System.currentTimeMillis()
        val lastTag = targetView.getLongTag()
        // Ignore repeated clicks within intervalMillis
        if (currentMillis - lastTag > intervalMillis || targetView is Checkable) {
            // Recording the click time first means taps closer together than intervalMillis open
            // LoginAct only once.
            targetView.setLongTag(currentMillis)
            v.apply {
                act.openActivity(LoginAct::class.java)
            }
        }
    }
}
