/*
 * Click listener that opens RecyclerAutoActivity for a result, carrying a fixed "class_name"
 * extra. The click must first pass the interval check in onClick.
 */
package com.quadalio.payment.ui.activity.merchant

import android.content.Intent
import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.recycle.RecyclerAutoActivity

class ChannelSelectClickListener(
    private val target: View,
    private val interval: Long,
    private val act: MerchantOpenAct
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        // Ignore clicks that come sooner than the interval; checkable views always pass
        if (currentTimeMillis - target.getLongTag() > interval || target is Checkable) {
            // The stamp is updated only when a click is accepted, so rapid taps keep measuring
            // from the first accepted one, not from the latest tap.
            target.setLongTag(currentTimeMillis)
            // The result returns through the activity's onActivityResult with request code 106, so
            // the code here and the code checked there must stay the same.
            act.startActivityForResult(
                Intent(act, RecyclerAutoActivity::class.java)
                    .putExtra("class_name", "通道选择"),
                106
            )
        }
    }
}
