/*
 * Click listener that passes "ALIPAY" and 110 to the activity's startClassMccActivityFor, but only
 * when the time check in onClick lets the click through.
 */
package com.quadalio.payment.ui.activity.merchant

import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class AlipaySubmitClickListener(
    private val target: View,
    private val interval: Long,
    private val act: MerchantOpenAct
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        // Ignore clicks that come sooner than the interval; checkable views always pass
        if (currentTimeMillis - target.getLongTag() > interval || target is Checkable) {
            // Example: with interval 500 and a stamp of 1000, a tap at 1300 is dropped because 300
            // is not over 500. A tap at 1600 passes and becomes the new stamp. A gap of exactly
            // 500 is also dropped.
            target.setLongTag(currentTimeMillis)
            act.startClassMccActivityFor("ALIPAY", 110)
        }
    }
}
