/*
 * Throttles taps on the cancel view the same way, sending a passing tap to the activity's back
 * handling, which steps back in the page history or closes the screen.
 */
package com.quadalio.payment.ui.activity.html

import android.view.View
import android.widget.Checkable

import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class CancelClickListener(private val target: View,
                                  private val delayMillis: Long,
                                  private val activity: HtmlChannelSignActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = target.getLongTag()
        // Elapsed time must exceed delayMillis strictly, so a tap exactly 800 ms after the last
        // one is dropped; Checkable targets skip the check.
        if (currentTime - lastClickTime > delayMillis || target is Checkable) {
            target.setLongTag(currentTime)
            activity.onBackPressed()
        }
    }
}
