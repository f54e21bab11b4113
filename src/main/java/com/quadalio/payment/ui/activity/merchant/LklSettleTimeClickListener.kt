/*
 * Confirms the hour picked in the popup: it closes hourPopup and writes the picker's value as a
 * two-digit "HH:00" settle time into tv_lklSettleTime.
 */
package com.quadalio.payment.ui.activity.merchant

import android.view.View
import android.widget.Button
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import kotlinx.android.synthetic.main.activity_merchant_open_edit.*

class LklSettleTimeClickListener(
    private val view: View,
    private val interval: Long,
    private val act: MerchantOpenEditAct
) : View.OnClickListener {

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - view.getLongTag() > interval || view is Checkable) {
            view.setLongTag(now)
            (view as Button).apply {
                // The popup is dismissed first and the label is set afterwards from the picker's
                // current value.
                with(act.hourPopup) {
                    dismiss()
                }
                // picker.day is used as the hour and zero-padded, so 7 gives "07:00" and 15 gives
                // "15:00".
                act.tv_lklSettleTime.text = "${if (act.picker.day < 10) "0" else ""}${act.picker.day}:00"
            }
        }
    }
}
