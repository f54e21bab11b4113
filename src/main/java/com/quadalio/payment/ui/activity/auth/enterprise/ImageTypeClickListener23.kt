/*
 * Throttles taps on an image view, then has EnterPriseRejectAct take a photo with captureType set
 * to 23.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class ImageTypeClickListener23(
    private val view: View,
    private val interval: Long,
    private val act: EnterPriseRejectAct,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - view.getLongTag() <= interval) {
            if (view !is Checkable) return
        }
        view.setLongTag(now)
        view as ImageView
        act.run {
            // captureType is assigned first, so it already holds 23 when takePhotoCallback starts.
            captureType = 23
            EnterPriseRejectAct.takePhotoCallback(this)
        }
    }
}
