/*
 * Opens AgencyDebitCardManageAct in selection mode under request 103. AgencyWithdrawActivity takes
 * the returned "debitCard" as its new settle card. Clicks within delay ms of the last accepted one
 * are dropped unless the view is Checkable.
 */
package com.quadalio.payment.ui.activity.agency

import android.content.Intent
import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class SelectCardClickListener(
    private val view: View,
    private val delay: Long = 800,
    private val activity: AgencyWithdrawActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - view.getLongTag() > delay || view is Checkable) {
            view.setLongTag(currentTimeMillis)
            val intent = Intent(activity, AgencyDebitCardManageAct::class.java).putExtra("isSelected", true)
            activity.startActivityForResult(intent, 103)
        }
    }

}
