/*
 * Throttled handler for the next step button. When isForm passes, it calls queryLicenseInfo(true),
 * whose non-null reply leads to submitApply. When isForm fails, the first missing field has
 * already been shown as a toast and nothing is sent.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.view.View
import android.widget.Checkable

import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class NextStepClickListener(
    private val targetView: View,
    private val minInterval: Long,
    private val activity: UpgradeEnterPriseinfoAct
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - targetView.getLongTag() > minInterval
            || targetView is Checkable
        ) {
            targetView.setLongTag(currentTimeMillis)
            if (activity.isForm()) {
                activity.queryLicenseInfo(true)
            }
        }
    }
}
