/*
 * Opens the agency policy-sync screen for one policy row, passing the whole PolicyMGT under the
 * "policy" extra, which this putExtra call needs to be Parcelable or Serializable.
 */
package com.quadalio.payment.ui.adapter

import android.content.Intent
import android.view.View
import android.widget.Checkable

import com.quadalio.payment.common.bean.PolicyMGT
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.agency.AgencyAsyncPolicyAct

internal class AsyncPolicyClickListener(
    private val view: View,
    private val delay: Long,
    private val rootView: View,
    private val bean: PolicyMGT
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // A tap closer than delay milliseconds to the last accepted tap on view is dropped, and
        // Checkable views skip the check. With delay 800 and a last tap at 10000, a tap at 10500
        // is ignored and one at 10900 goes through.
        if (currentTimeMillis - getLongTag(view) > delay || view is Checkable) {
            setLongTag(view, currentTimeMillis)
            rootView.context.startActivity(
                Intent(
                    rootView.context,
                    AgencyAsyncPolicyAct::class.java
                ).putExtra(
                    "policy",
                    bean
                )
            )
        }
    }
}
