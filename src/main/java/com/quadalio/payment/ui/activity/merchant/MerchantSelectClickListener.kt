/*
 * Click listener that opens SelectMerchantActivity for a result only after a payment channel is
 * set. The channel is read from the tag on the tv_Pay_Channel view. When no usable channel is
 * found, a toast is shown instead.
 */
package com.quadalio.payment.ui.activity.merchant

import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class MerchantSelectClickListener(
    private val target: View,
    private val interval: Long,
    private val act: MerchantOpenAct
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        // Ignore clicks that come sooner than the interval; checkable views always pass
        if (currentTimeMillis - target.getLongTag() > interval || target is Checkable) {
            target.setLongTag(currentTimeMillis)
            // The test uses the view's tag, not its text. A null tag, or a tag whose string is
            // blank such as "  ", leads to the toast. A tag of "1009" opens the screen with "args"
            // set to "1009".
            if (act.findViewById<TextView>(R.id.tv_Pay_Channel).tag != null
                && act.findViewById<TextView>(R.id.tv_Pay_Channel).tag.toString().isNotBlank()
            ) {
                // Request code 120 is what the activity's onActivityResult must check to receive
                // the selected merchant.
                act.startActivityForResult(
                    Intent(act, SelectMerchantActivity::class.java)
                        .putExtra("args", act.findViewById<TextView>(R.id.tv_Pay_Channel).tag.toString()),
                    120
                )
            } else {
                act.showToast("请选择支付通道")
            }
        }
    }
}
