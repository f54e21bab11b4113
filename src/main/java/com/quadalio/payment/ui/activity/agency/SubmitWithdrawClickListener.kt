/*
 * Calls submitWithdraw on AgencyWithdrawActivity and ignores clicks within delay ms of the last
 * accepted one, unless the view is Checkable. With delay 800, clicks at 1000 and 1500 ms submit
 * only once.
 */
package com.quadalio.payment.ui.activity.agency

import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class SubmitWithdrawClickListener(
    private val view: View,
    private val delay: Long = 800,
    private val activity: AgencyWithdrawActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - view.getLongTag() > delay || view is Checkable) {
            view.setLongTag(currentTimeMillis)
            activity.submitWithdraw()
        }
    }

}
