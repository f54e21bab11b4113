/*
 * Debounces taps on target and, when a tap gets through, opens DebitCardManageAct for a result
 * under request code 116, with both boolean extras set to true.
 */
package com.quadalio.payment.ui.activity.merchant

import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.ui.activity.home.DebitCardManageAct
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

internal class PublicDebitCardSelectClickListener(private val target: View, private val interval: Long, private val act: MerchantOpenEditAct) : View.OnClickListener {
    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        // A tap gets through once more than interval ms have passed since target's stored time, or
        // always for a Checkable target.
        if ((nowTime - getLongTag(target) > interval) || target is Checkable) {
            setLongTag(target, nowTime)
            target as TextView
            // The activity gets the chosen card back in onActivityResult under 116, the code it
            // uses to tell this result from others.
            act.startActivityForResult(Intent(act, DebitCardManageAct::class.java).putExtra("isSelected", true).putExtra("isPublic", true), 116)
        }
    }
}
