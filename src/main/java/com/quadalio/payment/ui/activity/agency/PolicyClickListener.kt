/*
 * Opens the policy page for the current organization when the row is tapped. Taps within
 * intervalMillis of the last accepted one are ignored unless the target is Checkable.
 */
package com.quadalio.payment.ui.activity.agency

import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.common.bean.AgentDetail
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

//政策名称页面
internal class PolicyClickListener (
    private val target: View,
    private val intervalMillis: Long,
    private val activity: AgencyAgentDetailAct,
    private val detail: AgentDetail
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - target.getLongTag() > intervalMillis ||
            target is Checkable
        ) {
            // Recording the time before navigating makes a quick second tap fail the interval
            // check.
            target.setLongTag(currentTimeMillis)
            val value = target as TextView
            // The policy name comes from the detail bean captured when this listener was built;
            // orgType is always "3".
            activity.startActivity(
                Intent(activity, AgencyAgentPolicyAct::class.java)
                    .putExtra("orgCode", activity.orgCode)
                    .putExtra("policyName", detail.policyDesc)
                    .putExtra("orgType", "3")
            )
        }
    }
}
