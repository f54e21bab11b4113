/*
 * Switches the enterprise form to its qualification section. After the click throttle, it caches
 * names and clears the activity's state. It then recolors the three tab labels, moves the
 * underline indicator and shows only the qualification block.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.code.Aggpay.R as AggpayR

internal class IndustryTextResetClickListener(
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
        view as TextView
        // Runs before clearState, while the activity's state is still as the user left it.
        EnterPriseRejectAct.cacheNamesCallback(act)
        act.clearState()

        // The qualification label gets c_C30F23 and the other two get c_000000, which marks it as
        // the current tab; getColor with a theme argument needs API 23 or later.
        act.findViewById<TextView>(R.id.tvInfo)
            .setTextColor(act.resources.getColor(AggpayR.color.c_000000, null))
        act.findViewById<TextView>(R.id.tvSettle)
            .setTextColor(act.resources.getColor(AggpayR.color.c_000000, null))
        act.findViewById<TextView>(R.id.tvQualification)
            .setTextColor(act.resources.getColor(AggpayR.color.c_C30F23, null))
        act.findViewById<View>(R.id.ivLineinfo).visibility = View.GONE
        act.findViewById<View>(R.id.ivLineSettle).visibility = View.GONE
        act.findViewById<View>(R.id.ivLineQualification).visibility = View.VISIBLE

        // Only the qualification block stays visible, matching the underline made visible above.
        act.findViewById<View>(R.id.blockInfo).visibility = View.GONE
        act.findViewById<View>(R.id.blockSettle).visibility = View.GONE
        act.findViewById<View>(R.id.blockQualification).visibility = View.VISIBLE
    }
}
