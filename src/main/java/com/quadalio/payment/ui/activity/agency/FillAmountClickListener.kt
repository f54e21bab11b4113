/*
 * Copies the balance shown in tvMoney into the amount field. The field's text watcher then
 * reformats it, for example cutting it to two decimals. Repeat clicks within delay ms are ignored
 * unless the view is Checkable.
 */
package com.quadalio.payment.ui.activity.agency

import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class FillAmountClickListener(
    private val view: View,
    private val delay: Long = 800,
    private val activity: AgencyWithdrawActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - view.getLongTag() > delay || view is Checkable) {
            view.setLongTag(currentTimeMillis)
            activity.findViewById<EditText>(R.id.etMoney).setText(
                activity.findViewById<TextView>(R.id.tvMoney).text.toString()
            )
        }
    }

}
