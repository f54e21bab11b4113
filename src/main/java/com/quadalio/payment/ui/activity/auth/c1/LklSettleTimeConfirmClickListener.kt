/*
 * Debounced confirm handler for the settle-time picker: it dismisses pickerPopupOf and writes the
 * picker's day value into tv_lklSettleTime as an hour string.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class LklSettleTimeConfirmClickListener(private val target: View, private val delay: Long, private val activity: C1MerchantBaseInfoAct) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        // Taps within delay ms are ignored unless target is Checkable.
        if ((currentTime - getLongTag(target) > delay || target is Checkable)) {
            setLongTag(target, currentTime)
            activity.pickerPopupOf.dismiss()
            // Values under 10 get a leading zero, so day 7 gives "07:00" and day 15 gives "15:00".
            activity.findViewById<TextView>(R.id.tv_lklSettleTime).setText((if ((activity.picker.day < 10)) "0${activity.picker.day}" else activity.picker.day).toString() + ":00"
            )
        }
    }
}
