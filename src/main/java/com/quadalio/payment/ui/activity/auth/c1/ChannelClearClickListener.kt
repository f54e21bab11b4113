/*
 * Debounced click handler that resets the pay-channel choice: it empties the text and tag of
 * tv_Pay_Channel, hides ll_layout and sets ivClear back to the gray right-arrow icon.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class ChannelClearClickListener(private val target: View, private val delay: Long, private val activity: C1MerchantBaseInfoAct) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        // Taps within delay ms of the last accepted one are ignored unless target is Checkable.
        if ((currentTime - getLongTag(target) > delay || target is Checkable)) {
            setLongTag(target, currentTime)
            activity.findViewById<TextView>(R.id.tv_Pay_Channel).setText("")
            // Clearing the tag matters: ChannelSelectClickListener2 treats a blank tag as no
            // channel and then refuses to open merchant selection, and PayChannelTypeClickListener
            // branches on this tag.
            activity.findViewById<TextView>(R.id.tv_Pay_Channel).setTag("")
            activity.findViewById<LinearLayout>(R.id.ll_layout).setVisibility(View.GONE)
            activity.findViewById<ImageView>(R.id.ivClear).setImageResource(com.code.Aggpay.R.mipmap.icon_arrow_gray_right)
        }
    }
}
