/*
 * Debounced click handler that picks the first argument of startClassMccSelect from the current
 * channel: with tag "1009" it passes ALIPAY when the ali radio button is checked and UNION
 * otherwise; any other tag passes UNION, always with request code 105.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.view.View
import android.widget.Checkable
import android.widget.RadioGroup
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class PayChannelTypeClickListener(private val target: View, private val delay: Long, private val activity: C1MerchantBaseInfoAct) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        if ((currentTime - getLongTag(target) > delay || target is Checkable)) {
            setLongTag(target, currentTime)
            // The tag is compared as a string, so only exactly "1009" takes this branch.
            if (activity.findViewById<TextView>(R.id.tv_Pay_Channel).getTag().toString() == "1009") {
                if (activity.findViewById<RadioGroup>(R.id.rgbusType).getCheckedRadioButtonId() == com.code.Aggpay.R.id.ali) {
                    activity.startClassMccSelect("ALIPAY", 105)
                }else {
                    activity.startClassMccSelect("UNION", 105)
                }
            }else {
                activity.startClassMccSelect("UNION", 105)
            }
        }
    }
}
