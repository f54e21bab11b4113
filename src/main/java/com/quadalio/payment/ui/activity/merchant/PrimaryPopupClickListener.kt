package com.quadalio.payment.ui.activity.merchant

import android.view.Gravity
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

/**
 * Debounces taps on target and, when a tap gets through, shows the activity's narrowHourPopup at
 * the bottom of the window with zero offsets.
 */
internal class PrimaryPopupClickListener(private val target: View, private val interval: Long, private val act: MerchantOpenEditAct) : View.OnClickListener {
    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        // A tap gets through once more than interval ms have passed since target's stored time, or
        // always for a Checkable target.
        if ((nowTime - getLongTag(target) > interval) || target is Checkable) {
            setLongTag(target, nowTime)
            target as TextView
            // target serves only as the parent view that showAtLocation needs; Gravity.BOTTOM with
            // 0, 0 places the popup at the window bottom.
            act.narrowHourPopup.showAtLocation(target, Gravity.BOTTOM, 0, 0)
        }
    }
}
