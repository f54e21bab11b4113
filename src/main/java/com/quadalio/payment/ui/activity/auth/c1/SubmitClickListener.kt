/*
 * Throttled submit handler that validates the form through the activity and then picks one of two
 * submission paths.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.view.View
import android.widget.Button
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

internal class SubmitClickListener(private val targetView: View, private val mDelayed: Long, private val act: C1MerchantBaseInfoAct) : View.OnClickListener {

    override fun onClick(v: View) {
        val curT = System.currentTimeMillis()
        if (curT - targetView.getLongTag() > mDelayed || targetView is Checkable) {
            targetView.setLongTag(curT)
            val btn = targetView as Button
            // Validation runs first. A false result ends the click before either submit call is
            // made.
            val result = act.validateInputForSubmit()
            if (!result) {
                return
            }
            // When isAddressChangedOf is true, submitBaseInfo runs. Otherwise submitByChannel
            // runs, so each accepted click makes exactly one submit call.
            if (act.isAddressChangedOf()) {
                act.submitBaseInfo()
            } else {
                act.submitByChannel()
            }
        }
    }
}
