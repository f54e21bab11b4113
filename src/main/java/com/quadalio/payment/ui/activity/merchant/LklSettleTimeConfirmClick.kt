/*
 * Throttled confirm-button listener that closes the window returned by fullDateWindowOf. It then
 * writes the date picker's day into tv_lklSettleTime as an hour label.
 */
package com.quadalio.payment.ui.activity.merchant

import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class LklSettleTimeConfirmClick(private val view: View, private val interval: Long, val activity: MerchantOpenAct) : View.OnClickListener{
    override fun onClick(v: View?) {
        val current = System.currentTimeMillis()
        // ignore repeated clicks within the interval; checkable views always pass
        if(current-getLongTag(view)> interval || view is Checkable){
            setLongTag(view, current)
            val button = view as Button
            // The window is dismissed first, and then the label is written. The day is padded to
            // two digits: day 7 gives "07:00" and day 12 gives "12:00".
            activity.fullDateWindowOf().dismiss()
            (activity.findViewCached<View>(R.id.tv_lklSettleTime) as TextView).text = "${if(activity.datePicker.day<10) "0" else ""}${activity.datePicker.day}:00"
        }
    }
}
