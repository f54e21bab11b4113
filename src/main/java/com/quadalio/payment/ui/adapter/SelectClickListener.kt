/*
 * Reports the tapped bank card to the adapter's select callback in select mode.
 */
package com.quadalio.payment.ui.adapter

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.common.bean.QueryBankCard
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

/** Passes the card to the adapter's select listener, ignoring repeated clicks within [second] milliseconds. */
class SelectClickListener(private val view: View, private val second: Long, private val adapter: AgencyDebitCardMangerAdapter, private val data: QueryBankCard) : View.OnClickListener {
    override fun onClick(v: View?) {
        val curClickTime = System.currentTimeMillis()
        // The time is stored on the select button itself, so the 800 ms gap set by the adapter
        // applies to each row on its own.
        if (curClickTime - view.getLongTag() > second || view is Checkable) {
            view.setLongTag(curClickTime)
            (view as TextView)
            // The callback is read at tap time. If none is set, the tap still records its time and
            // nothing else happens, so a retry within second is ignored.
            if (adapter.selectListenerValue != null) {
                adapter.selectListenerValue?.onSelect(data)
            }
        }
    }
}
