/*
 * Throttled confirm-button listener that dismisses the window from dateWindowOf and puts the date
 * picker's day into tv_SettleTime as an hour label.
 */
package com.quadalio.payment.ui.activity.merchant

import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class SettleTimeConfirmClick(private val view: View, private val interval: Long, val activity: MerchantOpenAct) : View.OnClickListener{
    override fun onClick(v: View?) {
        val current = System.currentTimeMillis()
        // ignore repeated clicks within the interval; checkable views always pass
        if(current-getLongTag(view)> interval || view is Checkable){
            setLongTag(view, current)
            val button = view as Button
            // The day field is used as the hour and is padded to two digits. For example, day 3
            // becomes "03:00" and day 15 becomes "15:00".
            activity.dateWindowOf().dismiss()
            (activity.findViewCached<View>(R.id.tv_SettleTime) as TextView).text = "${if(activity.datePicker.day<10) "0" else ""}${activity.datePicker.day}:00"
        }
    }
}
