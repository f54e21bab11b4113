/*
 * Debounces taps on target and, when a tap gets through, starts channel selection for "WECHAT"
 * with request code 111.
 */
package com.quadalio.payment.ui.activity.merchant

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

internal class WechatChannelClickListener(private val target: View, private val interval: Long, private val act: MerchantOpenEditAct) : View.OnClickListener {
    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        // A tap gets through once more than interval ms have passed since target's stored time, or
        // always for a Checkable target.
        if ((nowTime - getLongTag(target) > interval) || target is Checkable) {
            setLongTag(target, nowTime)
            // Throws ClassCastException when target is not a TextView, so channel selection is
            // then not started.
            target as TextView
            act.startChannelSelect(ccType = "WECHAT", requestCode = 111)
        }
    }
}
