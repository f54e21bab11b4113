/*
 * Copies the row's merchant number to the clipboard through SpanUtils when the copy icon is
 * tapped, at most once per delay window.
 */
package com.quadalio.payment.ui.adapter

import android.view.View
import android.widget.Checkable

import com.quadalio.payment.common.bean.AgencyMerchantMGT
import com.quadalio.payment.util.SpanUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

internal class CopyClickListener(private val view: View, private val delay: Long, private val rootView: View, private val merchant: AgencyMerchantMGT) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // The time is stored on the icon view, so copying is throttled separately from the row's
        // own detail tap.
        if ((currentTimeMillis - getLongTag(view) > delay) || view is Checkable) {
            setLongTag(view, currentTimeMillis)
            SpanUtils.copyToClipboard(rootView.context, merchant.merchantNo)
        }
    }

}
