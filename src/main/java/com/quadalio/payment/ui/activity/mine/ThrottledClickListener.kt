/*
 * Opens AddUndersignCardLimitActivity through the given LimitRulesAct unless targetView was
 * clicked within intervalMillis.
 */
package com.quadalio.payment.ui.activity.mine

import android.view.View
import android.widget.Checkable
import com.quadalio.payment.ui.activity.home.AddUndersignCardLimitActivity
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

/**
 * Opens the card limit screen, ignoring repeated clicks within [intervalMillis].
 */
class ThrottledClickListener(private val targetView: View, private val intervalMillis: Long, private val activity: LimitRulesAct) : View.OnClickListener {

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        val lastClickTime = targetView.getLongTag()
        // With an 800 ms interval, clicks at 1000 and 1500 give 500, which is too soon.
        val isIntervalOver = (now - lastClickTime) > intervalMillis
        val isCheckable = (targetView is Checkable)


        if (!isIntervalOver && !isCheckable) {
            // ignore
        } else {
            // Only accepted clicks are stamped, so ignored clicks don't extend the wait. Checkable
            // views are never throttled.
            targetView.setLongTag(now)
            activity.openActivity(AddUndersignCardLimitActivity::class.java)
        }
    }
}
