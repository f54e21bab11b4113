/*
 * Opens the extension-code screen for a policy, passing the whole PolicyMGT under "policy". The
 * adapter attaches this to the right-hand button only for user type "3".
 */
package com.quadalio.payment.ui.adapter

import android.content.Intent
import android.view.View
import android.widget.Checkable

import com.quadalio.payment.common.bean.PolicyMGT
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.agency.AgencyQRCodeActivity

internal class QRCodeClickListener(
    private val view: View,
    private val delay: Long,
    private val rootView: View,
    private val bean: PolicyMGT
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // The time is kept on the button, not the row, so rapid taps on it within delay are
        // ignored without affecting the left button.
        if (currentTimeMillis - getLongTag(view) > delay || view is Checkable) {
            setLongTag(view, currentTimeMillis)
            rootView.context.startActivity(
                Intent(rootView.context, AgencyQRCodeActivity::class.java).putExtra(
                    "policy",
                    bean
                )
            )
        }
    }
}
