/*
 * Throttled click handler that sets the activity's captureType to 1 and then opens the camera. The
 * type must be set first because openCamera and the later capture result both read it to route the
 * photo to the business license upload.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.view.View
import android.widget.Checkable

import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class BusinessLicenseClickListener(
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
            activity.captureType = 1
            activity.openCamera()
        }
    }
}
