/*
 * Debounced handler for the resubmit button at access node "2". It opens EnterPriseRejectAct with
 * isReject true and the review remark as "reason".
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.content.Intent
import android.view.View
import android.widget.Checkable
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class RejectReasonClickListener(private val targetView: View, private val intervalMillis: Long, private val act: EnterPriseResultAct) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentMillis = System.currentTimeMillis()
        val lastTag = targetView.getLongTag()
        // Ignore repeated clicks within intervalMillis
        if (currentMillis - lastTag > intervalMillis || targetView is Checkable) {
            targetView.setLongTag(currentMillis)
            // checkRemark is read from EnvConfig.merchantInfo at click time, that is, from the
            // latest fetch, the same remark the page shows under the failure header.
            act.startActivity(Intent(act, EnterPriseRejectAct::class.java).putExtra("isReject",true).putExtra("reason", EnvConfig.merchantInfo.checkRemark));

        }
    }
}
