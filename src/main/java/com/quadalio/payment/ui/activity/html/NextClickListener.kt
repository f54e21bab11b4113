/*
 * Throttles taps on the next button the same way and, when one passes, has the PDF signing
 * activity submit the contract signature.
 */
package com.quadalio.payment.ui.activity.html

import android.view.View
import android.widget.Checkable

import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class NextClickListener(private val target: View,
                                  private val delayMillis: Long,
                                  private val activity: HtmlEasyChannelSignActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = target.getLongTag()
        if (currentTime - lastClickTime > delayMillis || target is Checkable) {
            // The time is recorded before signing starts, so a second tap within 800 ms of the
            // first is ignored even while the request is pending.
            target.setLongTag(currentTime)
            activity.signContract()
        }
    }
}
