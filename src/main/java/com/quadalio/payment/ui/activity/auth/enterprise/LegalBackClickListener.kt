/*
 * Throttled click handler that sets captureType to 4 before opening the camera, so the returned
 * photo is uploaded as the ID card's back side and shown in the legalF view.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.view.View
import android.widget.Checkable

import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class LegalBackClickListener(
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
            activity.captureType = 4
            activity.openCamera()
        }
    }
}
