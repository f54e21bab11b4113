/*
 * Debounced click handler for the button the result page shows at access node "6". It opens
 * C1AuthAgreeAct with the merchant's level and mobile, both read from EnvConfig.merchantInfo when
 * the click happens.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.content.Intent
import android.view.View
import android.widget.Checkable
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.auth.c1.C1AuthAgreeAct

class AuthAgreeClickListener(private val targetView: View, private val intervalMillis: Long, private val act: EnterPriseResultAct) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentMillis = System.currentTimeMillis()
        // Time of the last accepted click, kept on the view's tag. At 800 ms, a click 500 ms later
        // is dropped and one 900 ms later passes.
        val lastTag = targetView.getLongTag()
        // Ignore repeated clicks within intervalMillis
        if (currentMillis - lastTag > intervalMillis || targetView is Checkable) {
            targetView.setLongTag(currentMillis)
            v.apply {

                act.startActivity(Intent(act, C1AuthAgreeAct::class.java)
                    .putExtra("level",EnvConfig.merchantInfo.gradeMerchLevel)
                    .putExtra("mobile",EnvConfig.merchantInfo.mobile))
            }
        }
    }
}
