/*
 * Debounces taps on target and, when a tap gets through, starts channel selection for "UNION" with
 * request code 105.
 */
package com.quadalio.payment.ui.activity.merchant

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

internal class UnionChannelClickListener(private val target: View, private val interval: Long, private val act: MerchantOpenEditAct) : View.OnClickListener {
    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        // A tap gets through once more than interval ms have passed since target's stored time, or
        // always for a Checkable target.
        if ((nowTime - getLongTag(target) > interval) || target is Checkable) {
            setLongTag(target, nowTime)
            target as TextView
            // Request code 105 is also the one PayChannelClickListener uses for every channel
            // type.
            act.startChannelSelect(ccType = "UNION", requestCode = 105)
        }
    }
}
