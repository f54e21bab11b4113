/*
 * Throttled click handler that sets captureType to 2 before opening the camera. dispatchUpload
 * then sends the photo through uploadTradeLicense and shows it in the tradeLicense view.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.view.View
import android.widget.Checkable

import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class TradeLicenseClickListener(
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
            activity.captureType = 2
            activity.openCamera()
        }
    }
}
