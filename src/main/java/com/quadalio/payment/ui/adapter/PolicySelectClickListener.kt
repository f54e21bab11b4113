/*
 * Reports a chosen policy to the adapter's select listener in select mode, with taps throttled per
 * button.
 */
package com.quadalio.payment.ui.adapter

import android.view.View
import android.widget.Checkable

import com.quadalio.payment.common.bean.PolicyMGT
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class PolicySelectClickListener(
    private val view: View,
    private val delay: Long,
    private val adapter: AgencyPolicyMGTAdapter,
    private val bean: PolicyMGT
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - getLongTag(view) > delay || view is Checkable) {
            setLongTag(view, currentTimeMillis)
            // Fetched from the adapter on each tap, so a listener set after binding still receives
            // the choice. With none set, the tap is only recorded.
            if (adapter.getSelectListener() != null) {
                adapter.getSelectListener()?.onSelect(bean)
            }
        }
    }
}
