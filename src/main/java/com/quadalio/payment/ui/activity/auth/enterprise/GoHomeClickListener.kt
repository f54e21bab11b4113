/*
 * Debounced handler for the go-home button shown at access node "1" when isTerminal is not "0". An
 * accepted click opens MainActivity through the page's openActivity.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.MainActivity

class GoHomeClickListener(private val targetView: View, private val intervalMillis: Long, private val act: EnterPriseResultAct) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentMillis = System.currentTimeMillis()
        val lastTag = targetView.getLongTag()
        // Ignore repeated clicks within intervalMillis
        if (currentMillis - lastTag > intervalMillis || targetView is Checkable) {
            // Stamping the time before navigating makes a second tap within intervalMillis a
            // no-op, so MainActivity is not opened twice.
            targetView.setLongTag(currentMillis)
            act.openActivity(MainActivity::class.java)

        }
    }
}
