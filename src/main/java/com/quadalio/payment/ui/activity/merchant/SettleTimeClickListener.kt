/*
 * Confirms the hour picked in the narrow popup: it closes narrowHourPopup and writes the picker's
 * value as a two-digit "HH:00" settle time into tv_SettleTime.
 */
package com.quadalio.payment.ui.activity.merchant

import android.view.View
import android.widget.Button
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import kotlinx.android.synthetic.main.activity_merchant_open_edit.*

class SettleTimeClickListener(
    private val view: View,
    private val interval: Long,
    private val act: MerchantOpenEditAct
) : View.OnClickListener {

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - view.getLongTag() > interval || view is Checkable) {
            view.setLongTag(now)
            (view as Button).apply {
                // The popup is closed first and the label is set afterwards from the picker's
                // current value.
                with(act.narrowHourPopup) {
                    dismiss()
                }
                // picker.day is used as the hour and zero-padded, so 9 gives "09:00" and 23 gives
                // "23:00".
                act.tv_SettleTime.text = "${if (act.picker.day < 10) "0" else ""}${act.picker.day}:00"
            }
        }
    }
}
