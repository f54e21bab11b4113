/*
 * Opens the merchant intake screen from the intake button, passing the merchant number under
 * "merchantNo". The adapter shows that button only for user type "3" and grade "C" merchants.
 */
package com.quadalio.payment.ui.adapter

import android.content.Intent
import android.view.View
import android.widget.Checkable

import com.quadalio.payment.common.bean.AgencyMerchantMGT
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.agency.AgencyInpartsMerchantAct

internal class InpartsClickListener(
    private val view: View,
    private val delay: Long,
    private val rootView: View,
    private val merchant: AgencyMerchantMGT
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // A tap passes when more than delay ms have elapsed since the time saved on view, and
        // always passes for a Checkable view.
        if (currentTimeMillis - getLongTag(view) > delay || view is Checkable) {
            setLongTag(view, currentTimeMillis)
            rootView.context.startActivity(
                Intent(rootView.context, AgencyInpartsMerchantAct::class.java).putExtra(
                        "merchantNo",
                        merchant.merchantNo
                )
            )
        }
    }

}
