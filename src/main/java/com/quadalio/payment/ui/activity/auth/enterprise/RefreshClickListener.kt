/*
 * Debounced handler for the refresh button at access node "3". An accepted click calls
 * fetchMerchantInfo, which redraws the page; if the node is still "3", that fetch also queues one
 * more delayed handler message.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class RefreshClickListener(private val targetView: View, private val intervalMillis: Long, private val act: EnterPriseResultAct) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentMillis = System.currentTimeMillis()
        val lastTag = targetView.getLongTag()
        // Ignore repeated clicks within intervalMillis
        if (currentMillis - lastTag > intervalMillis || targetView is Checkable) {
            targetView.setLongTag(currentMillis)
            v.apply {
                act.fetchMerchantInfo()
            }
        }
    }
}
