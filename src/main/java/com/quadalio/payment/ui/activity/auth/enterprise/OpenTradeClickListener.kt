/*
 * Debounced handler for the button shown at access node "1" when isTerminal is "0". It opens
 * OpenJiaoyiAct with the merchant's merchId and isEnterprise set to true.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.content.Intent
import android.view.View
import android.widget.Checkable
import com.quadalio.payment.common.bean.MerchantInformation
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.auth.OpenJiaoyiAct

/**
 * merchId comes from the MerchantInformation of the response that created this listener, rather
 * than from EnvConfig.merchantInfo read at click time.
 */
class OpenTradeClickListener(private val targetView: View, private val intervalMillis: Long, private val act: EnterPriseResultAct, private val information: MerchantInformation) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentMillis = System.currentTimeMillis()
        val lastTag = targetView.getLongTag()
        // Ignore repeated clicks within intervalMillis
        if (currentMillis - lastTag > intervalMillis || targetView is Checkable) {
            targetView.setLongTag(currentMillis)
            act.startActivity(
                Intent(act, OpenJiaoyiAct::class.java).putExtra("merchId", information.merchId)
                    .putExtra(
                        "isEnterprise", true
                    )
            )

        }
    }
}
