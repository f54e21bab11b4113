/*
 * Handles a throttled click that asks MerchantOpenEditAct to start the "ALL" selection with 119;
 * the view's long tag stores the time of the last accepted click.
 */
package com.quadalio.payment.ui.activity.merchant

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class AllClickListener(
    private val view: View,
    private val interval: Long,
    private val act: MerchantOpenEditAct
) : View.OnClickListener {

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // A click passes only if more than interval ms have passed since the stored time, and a
        // Checkable view always passes.
        if (now - view.getLongTag() > interval || view is Checkable) {
            view.setLongTag(now)
            (view as TextView).apply {
                act.startSelection("ALL", 119)
            }
        }
    }
}
