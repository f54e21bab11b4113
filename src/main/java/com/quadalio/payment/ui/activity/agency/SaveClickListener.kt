/*
 * Handles clicks on the save view by calling submitMaterialBinds. A click is accepted only when
 * more than clickInterval ms have passed since the last accepted one, or when the view is
 * Checkable.
 */
package com.quadalio.payment.ui.activity.agency

import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class SaveClickListener(
    private val targetView: View,
    private val clickInterval: Long,
    private val act: AgencyInpartsMerchantAct
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = getLongTag(targetView)

        val isWithinInterval = currentTime - lastClickTime > clickInterval
        val isCheckable = targetView is Checkable

        if (isWithinInterval || isCheckable) {
            // The time is stored before submitting, so rapid repeats do not send the request
            // again.
            setLongTag(targetView, currentTime)
            act.submitMaterialBinds()
        }
    }

}
