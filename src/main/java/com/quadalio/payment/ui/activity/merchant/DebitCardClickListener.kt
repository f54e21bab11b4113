/*
 * Handles a throttled click that opens DebitCardManageAct for picking a debit card, and the chosen
 * result comes back to MerchantOpenEditAct.
 */
package com.quadalio.payment.ui.activity.merchant

import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.home.DebitCardManageAct

class DebitCardClickListener(
    private val view: View,
    private val interval: Long,
    private val act: MerchantOpenEditAct
) : View.OnClickListener {

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // Taps closer together than interval ms are ignored, which keeps a double tap from
        // starting the picker twice.
        if (now - view.getLongTag() > interval || view is Checkable) {
            // The isSelected extra is set to true and request code 103 is used, so the result
            // reaches the activity's onActivityResult under 103.
            view.setLongTag(now)
            (view as TextView).apply {
                // 选择借记卡
                act.startActivityForResult(
                    Intent(act, DebitCardManageAct::class.java).putExtra("isSelected", true),
                    103
                )
            }
        }
    }
}
