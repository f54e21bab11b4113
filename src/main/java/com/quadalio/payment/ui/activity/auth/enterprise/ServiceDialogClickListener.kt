/*
 * Debounced handler for the note text at access nodes "T" and "F". An accepted click opens the
 * same customer-service dialog as ServiceCallClickListener, with CallServiceDialogTextListener as
 * its callback, which dials through dialPhone.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.code.Aggpay.R

class ServiceDialogClickListener(private val targetView: View, private val intervalMillis: Long, private val act: EnterPriseResultAct) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentMillis = System.currentTimeMillis()
        val lastTag = targetView.getLongTag()
        // Ignore repeated clicks within intervalMillis
        if (currentMillis - lastTag > intervalMillis || targetView is Checkable) {
            // Stamping the click time before showing the dialog keeps a quick double tap from
            // stacking two dialogs.
            targetView.setLongTag(currentMillis)
            v.apply {
                DialogHelper.showDoubleButtonDialog(act,"",act.getString(R.string.customer_service), act.getString(R.string.cancel), act.getString(R.string.call),
                    CallServiceDialogTextListener(act)
                )
            }
        }
    }
}
