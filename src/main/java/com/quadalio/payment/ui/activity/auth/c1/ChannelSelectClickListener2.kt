/*
 * Debounced click handler that opens SelectMerchantActivity for result with request code 120,
 * passing the tv_Pay_Channel tag as the "args" extra; when no channel tag is set it shows a toast
 * instead.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.merchant.SelectMerchantActivity

class ChannelSelectClickListener2(private val target: View, private val delay: Long, private val activity: C1MerchantBaseInfoAct) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        // Taps within delay ms are ignored unless target is Checkable.
        if ((currentTime - getLongTag(target) > delay || target is Checkable)) {
            setLongTag(target, currentTime)
            // A null tag, or one that is blank after toString, such as the empty string written by
            // ChannelClearClickListener, counts as no channel chosen.
            if (activity.findViewById<TextView>(R.id.tv_Pay_Channel).getTag() != null && !activity.findViewById<TextView>(R.id.tv_Pay_Channel).getTag().toString().isBlank()) {
                activity.startActivityForResult(Intent(activity, SelectMerchantActivity::class.java).putExtra("args", activity.findViewById<TextView>(R.id.tv_Pay_Channel).getTag().toString()), 120)
            } else {
                activity.showToast("\u8bf7\u9009\u62e9\u652f\u4ed8\u901a\u9053")
            }
        }
    }
}
