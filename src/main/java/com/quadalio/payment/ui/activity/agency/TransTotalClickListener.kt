/*
 * Opens the monthly transaction total page for this agent, using the same interval throttle as the
 * other listeners on the detail screen.
 */
package com.quadalio.payment.ui.activity.agency

import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

//代理商本月交易总额页面
internal class TransTotalClickListener(
    private val target: View,
    private val intervalMillis: Long,
    private val activity: AgencyAgentDetailAct
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - target.getLongTag() > intervalMillis ||
            target is Checkable) {
            // Storing the accepted tap time on the target is what later taps are measured against.
            target.setLongTag(currentTimeMillis)
            val value = target as TextView
            // orgCode is read from the activity at tap time; queryType is fixed at "3".
            activity.startActivity(
                Intent(activity, AgencyAgentTransTotalAct::class.java)
                    .putExtra("queryType", "3")
                    .putExtra("orgCode", activity.orgCode)
            )
        }
    }
}
