/*
 * Handles the refresh button on SelectMerchantActivity with a throttled click; each accepted tap
 * requests the merchant list again.
 */
package com.quadalio.payment.ui.activity.merchant

import android.view.View
import android.widget.Button
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class RefreshClickListener(
    private val view: View,
    private val interval: Long,
    private val activity: SelectMerchantActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // SelectMerchantActivity passes 800 ms here, so taps less than 800 ms apart trigger only
        // one request.
        if (now - view.getLongTag() > interval || view is Checkable) {
            view.setLongTag(now)
            (view as Button).apply {
                activity.loadMerchantList()
            }
        }
    }
}
