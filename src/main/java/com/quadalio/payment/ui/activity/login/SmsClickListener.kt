/*
 * Handles the SMS button with the same tag-timestamp debounce as the reset button and sends a code
 * only when the phone number validates.
 */
package com.quadalio.payment.ui.activity.login

import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class SmsClickListener(private val target: View, private val intervalMillis: Long, private val act: LossPassAct) : View.OnClickListener {

    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        // Ignore repeated clicks within intervalMillis
        val timeAgo = now - target.getLongTag()
        // With an 800 ms interval, clicks at 1000 and 1500 give timeAgo 500, so the second click
        // is ignored; Checkable views skip this check.
        if (timeAgo > intervalMillis || target is Checkable) {
            target.setLongTag(now)
            if (!LossPassAct.canSendSms(act)) return
            LossPassAct.sendSmsFromButton(act)
        }
    }
}
