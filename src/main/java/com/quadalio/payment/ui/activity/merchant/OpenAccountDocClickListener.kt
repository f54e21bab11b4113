/*
 * Debounces taps on target and, when a tap gets through, has the edit activity open a fixed
 * document address through its openUrl method.
 */
package com.quadalio.payment.ui.activity.merchant

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

internal class OpenAccountDocClickListener(private val target: View, private val interval: Long, private val act: MerchantOpenEditAct) : View.OnClickListener {
    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        // A tap gets through once more than interval ms have passed since target's stored time, or
        // always for a Checkable target.
        if ((nowTime - getLongTag(target) > interval) || target is Checkable) {
            setLongTag(target, nowTime)
            // Throws ClassCastException when target is not a TextView, so openUrl is then not
            // reached.
            target as TextView
            act.openUrl("https://files.example/download/efps/易票联开户意愿书.docx")
        }
    }
}
