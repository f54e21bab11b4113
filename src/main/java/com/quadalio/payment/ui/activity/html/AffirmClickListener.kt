/*
 * Throttles taps on the confirm view; a tap that passes records its time and asks the sign
 * activity to request an SMS code.
 */
package com.quadalio.payment.ui.activity.html

import android.view.View
import android.widget.Checkable

import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class AffirmClickListener(private val target: View,
                                  private val delayMillis: Long,
                                  private val activity: HtmlChannelSignActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = target.getLongTag()
        // With delayMillis 800 and a last stamp of 1000, a tap at 1500 is dropped and one at 1900
        // passes; Checkable targets always pass.
        if (currentTime - lastClickTime > delayMillis || target is Checkable) {
            target.setLongTag(currentTime)
            activity.requestSmsCode()
        }
    }
}
