/*
 * Opens the merchant detail screen for a tapped row, sending only the merchant number as the
 * "merchantNo" string extra.
 */
package com.quadalio.payment.ui.adapter

import android.content.Intent
import android.view.View
import android.widget.Checkable

import com.quadalio.payment.common.bean.AgencyMerchantMGT
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.agency.AgencyMerchantDetailAct

internal class DetailClickListener(
        private val view: View,
        private val delay: Long,
        private val rootView: View,
        private val merchantNo: AgencyMerchantMGT
) :
        View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // 防止重复点击
        if (currentTimeMillis - getLongTag(view) > delay || view is Checkable) {
            // The accepted time is stored before startActivity, so a second tap that arrives
            // during the launch already falls inside the window.
            setLongTag(view, currentTimeMillis)
            rootView.context.startActivity(
                Intent(rootView.context, AgencyMerchantDetailAct::class.java).putExtra(
                        "merchantNo",
                        merchantNo.merchantNo
                )
            )
        }
    }

}
