/*
 * Debounced handler for the note text at access node "3". An accepted click shows a two-button
 * dialog with an empty title, the customer_service string as its message and cancel/call labels.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.code.Aggpay.R

class ServiceCallClickListener(private val targetView: View, private val intervalMillis: Long, private val act: EnterPriseResultAct) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentMillis = System.currentTimeMillis()
        val lastTag = targetView.getLongTag()
        // Ignore repeated clicks within intervalMillis
        if (currentMillis - lastTag > intervalMillis || targetView is Checkable) {
            targetView.setLongTag(currentMillis)
            v.apply {
                // The CallServiceDialogListener passed here dials the customer_service string
                // through dialPhone when invoked.
                DialogHelper.showDoubleButtonDialog(act,"",act.getString(R.string.customer_service), act.getString(R.string.cancel), act.getString(R.string.call),
                    CallServiceDialogListener(act)
                )
            }
        }
    }
}
