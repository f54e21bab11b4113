/*
 * Debounced handler for the sign button shown at access nodes "S", "a" and "b". It opens
 * C1AuthAgreeAct with the merchant's level and mobile from EnvConfig.merchantInfo.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.content.Intent
import android.view.View
import android.widget.Checkable
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.auth.c1.C1AuthAgreeAct

class SignAgreeClickListener(private val targetView: View, private val intervalMillis: Long, private val act: EnterPriseResultAct) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentMillis = System.currentTimeMillis()
        val lastTag = targetView.getLongTag()
        // Ignore repeated clicks within intervalMillis
        if (currentMillis - lastTag > intervalMillis || targetView is Checkable) {
            targetView.setLongTag(currentMillis)
            v.apply {
                // When gradeMerchLevel equals "3", nothing is launched, yet the click was already
                // recorded, so another tap within intervalMillis is ignored as well. A null level
                // is not equal to "3", so it also launches.
                if(EnvConfig.merchantInfo.gradeMerchLevel != "3"){
                    act.startActivity(Intent(act, C1AuthAgreeAct::class.java)
                        .putExtra("level",EnvConfig.merchantInfo.gradeMerchLevel)
                        .putExtra("mobile",EnvConfig.merchantInfo.mobile)
                    )
                }

            }
        }
    }
}
