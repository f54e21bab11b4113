/*
 * Click listener that picks "ALIPAY" or "UNION" from the payment channel tag and the rgbusType
 * radio group, then calls the activity's startClassMccActivityFor with request code 105.
 */
package com.quadalio.payment.ui.activity.merchant

import android.view.View
import android.widget.Checkable
import android.widget.RadioGroup
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.code.Aggpay.R as AppR

class PayTypeSubmitClickListener(
    private val target: View,
    private val interval: Long,
    private val act: MerchantOpenAct
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        // Ignore clicks that come sooner than the interval; checkable views always pass
        if (currentTimeMillis - target.getLongTag() > interval || target is Checkable) {
            target.setLongTag(currentTimeMillis)
            // Only channel "1009" consults the radio group. The ali button gives "ALIPAY". Any
            // other checked button, or none (checkedRadioButtonId is -1), gives "UNION". Every
            // other channel goes straight to "UNION".
            if (act.findViewById<TextView>(R.id.tv_Pay_Channel).tag.toString() == "1009") {
                // AppR is an import alias for the same R class imported above, so AppR.id.ali and
                // R.id.ali are the same id.
                if (act.findViewById<RadioGroup>(R.id.rgbusType).checkedRadioButtonId == AppR.id.ali) {
                    act.startClassMccActivityFor("ALIPAY", 105)
                } else {
                    act.startClassMccActivityFor("UNION", 105)
                }
            } else {
                act.startClassMccActivityFor("UNION", 105)
            }
        }
    }
}
