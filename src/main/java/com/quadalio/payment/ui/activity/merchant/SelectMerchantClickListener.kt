/*
 * Debounces taps on target and, when a tap gets through, opens SelectMerchantActivity for a result
 * under request code 120, passing the activity's channelCode2 as "args".
 */
package com.quadalio.payment.ui.activity.merchant

import android.content.Intent
import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

internal class SelectMerchantClickListener(private val target: View, private val interval: Long, private val act: MerchantOpenEditAct) : View.OnClickListener {
    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        // A tap gets through once more than interval ms have passed since target's stored time, or
        // always for a Checkable target.
        if ((nowTime - getLongTag(target) > interval) || target is Checkable) {
            setLongTag(target, nowTime)
            // This listener has no TextView cast, so target may be any View.
            act.startActivityForResult(Intent(act, SelectMerchantActivity::class.java).putExtra("args", act.channelCode2), 120)
        }
    }
}
