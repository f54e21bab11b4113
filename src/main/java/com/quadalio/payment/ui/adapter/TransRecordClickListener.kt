/*
 * Opens the transaction-record screen for one merchant, sending its merchant number under
 * "merchantNo". The adapter binds this to the query view on every row, but that view is visible
 * only for authStatus "4".
 */
package com.quadalio.payment.ui.adapter

import android.content.Intent
import android.view.View
import android.widget.Checkable

import com.quadalio.payment.common.bean.AgencyMerchantMGT
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.agency.AgencyMerchantTransRecordActivity

class TransRecordClickListener(
    private val view: View,
    private val delay: Long,
    private val rootView: View,
    private val merchant: AgencyMerchantMGT
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // The stored time changes only when a tap is accepted. With delay 800 and taps every 500
        // ms starting well after the last accepted one, the taps at 0, 1000 and 2000 pass and
        // those at 500 and 1500 are dropped.
        if ((currentTimeMillis - getLongTag(view) > delay) || view is Checkable) {
            setLongTag(view, currentTimeMillis)
            rootView.context.startActivity(
                Intent(
                    rootView.context,
                    AgencyMerchantTransRecordActivity::class.java
                ).putExtra(
                    "merchantNo",
                    merchant.merchantNo
                )
            )

        }
    }
}
