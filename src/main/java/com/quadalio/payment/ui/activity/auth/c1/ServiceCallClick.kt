/*
 * Debounced listener on the review hint text that opens a two-button customer service dialog. The
 * view is cast to TextView, so a view of another type throws ClassCastException once a tap passes
 * the time check.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.code.Aggpay.R

class ServiceCallClick(private val view: View,interval: Long,private val act:C1AuthResultAct):View.OnClickListener {
    private val interval by lazy { interval }
    override fun onClick(v: View?) {
        var lastClickTime:Long = System.currentTimeMillis()

        if (lastClickTime-view.getLongTag()>interval || view is Checkable) {
            view.setLongTag(lastClickTime)
            (view as TextView).run {
                // The title is empty, and the callback is EmptyDialogClick, so choosing that
                // button runs no action in this code.
                DialogHelper.showDoubleButtonDialog(act, "", act.getString(R.string.customer_service), act.getString(R.string.cancel), act.getString(R.string.call), EmptyDialogClick)
            }
        }
    }
}
