/*
 * Opens a cancel/call dialog showing the activity's stored mobile, throttling repeat taps;
 * confirming hands off to CallConfirmListener.
 */
package com.quadalio.payment.ui.activity.agency

import android.view.View
import android.widget.Button
import android.widget.Checkable
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.code.Aggpay.R

//拨打电话按钮
internal class CallButtonClickListener (
    private val target: View,
    private val intervalMillis: Long,
    private val activity: AgencyAgentDetailAct
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // A tap passes when more than intervalMillis has elapsed since the stored time. For
        // example, with a stored time of 1000 and an interval of 800, a tap at 1500 is dropped and
        // one at 1900 passes. Checkable targets always pass.
        if (currentTimeMillis - target.getLongTag() > intervalMillis ||
            target is Checkable
        ) {
            target.setLongTag(currentTimeMillis)
            val button = target as Button
            DialogHelper.showDoubleButtonDialog(
                activity,
                "",
                activity.mobile,
                activity.getString(R.string.cancel),
                activity.getString(R.string.call),
                CallConfirmListener(activity)
            )
        }
    }
}
