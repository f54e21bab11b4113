/*
 * Debounced listener for the refresh button. A tap more than interval ms after the last accepted
 * one, or any tap on a Checkable view, stores the new time and re-runs the activity's status
 * query.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.view.View
import android.widget.Button
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class RefreshClick(private val view: View,interval: Long,private val act:C1AuthResultAct):View.OnClickListener {
    private val interval by lazy { interval }
    override fun onClick(v: View?) {
        var lastClickTime:Long = System.currentTimeMillis()

        if (lastClickTime-view.getLongTag()>interval || view is Checkable) {
            view.setLongTag(lastClickTime)
            (view as Button).run {
                act.refreshAuthStatus()
            }
        }
    }
}
