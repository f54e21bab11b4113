/*
 * After the click throttle, submits the enterprise form through
 * EnterPriseRejectAct.submitFromCallback, but only when isFormValid returns true; an invalid form
 * makes no submit call here.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.view.View
import android.widget.Button
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

internal class SubmitClickListener(
    private val view: View,
    private val interval: Long,
    private val act: EnterPriseRejectAct,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - view.getLongTag() <= interval) {
            if (view !is Checkable) return
        }
        view.setLongTag(now)
        // The view must be a Button, or this cast throws before validation runs.
        view as Button
        act.run {
            if (EnterPriseRejectAct.isFormValid(this)) {
                EnterPriseRejectAct.submitFromCallback(this)
            }
        }
    }
}
