/*
 * Debounces taps on target and starts channel selection with request code 105 on every path,
 * choosing the channel type from the activity's current views.
 */
package com.quadalio.payment.ui.activity.merchant

import android.view.View
import android.widget.Checkable
import android.widget.RadioGroup
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

internal class PayChannelClickListener(private val target: View, private val interval: Long, private val act: MerchantOpenEditAct) : View.OnClickListener {
    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        // A tap gets through once more than interval ms have passed since target's stored time, or
        // always for a Checkable target.
        if ((nowTime - getLongTag(target) > interval) || target is Checkable) {
            // The time is stored before the views are read, so a second tap within interval is
            // dropped.
            setLongTag(target, nowTime)
            target as TextView
            // Only when tv_Pay_Channel's tag reads "1009" does the business type radio group
            // matter; any other tag always gives "UNION".
            if (act.findViewById<TextView>(com.code.Aggpay.R.id.tv_Pay_Channel).tag.toString() == "1009") {
                // checkedRadioButtonId is -1 when no button is checked, which falls to the "UNION"
                // branch below.
                val id = act.findViewById<RadioGroup>(com.code.Aggpay.R.id.rgbusType).checkedRadioButtonId
                if (id == R.id.ali) {
                    act.startChannelSelect(ccType = "ALIPAY", requestCode = 105)
                } else {
                    act.startChannelSelect(ccType = "UNION", requestCode = 105)
                }

            } else {
                act.startChannelSelect(ccType = "UNION", requestCode = 105)
            }

        }
    }
}
