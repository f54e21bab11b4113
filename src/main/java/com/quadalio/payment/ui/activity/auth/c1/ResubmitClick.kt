/*
 * Debounced listener for the resubmit button, shown after a rejection. It picks the resubmission
 * screen from the grade of the MerchanAuth captured when the listener was built, not from a fresh
 * query. The last accepted tap time lives in the view's tag.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.Checkable
import com.quadalio.payment.common.bean.MerchanAuth
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.auth.enterprise.EnterPriseInfoAuthAct

class ResubmitClick(private val view: View,interval: Long,private val auth:MerchanAuth,private val act:C1AuthResultAct):View.OnClickListener {
    private val interval by lazy { interval }
    override fun onClick(v: View?) {
        var lastClickTime:Long = System.currentTimeMillis()
       
        if (lastClickTime-view.getLongTag()>interval || view is Checkable) {
            view.setLongTag(lastClickTime)
            (view as Button).run {
                // Grade C merchants reopen the identity step. Every other grade, null included,
                // goes to the enterprise info form with isEdit set to true.
                if (auth.grade == "C") {
                    act.openActivity(C1AuthIdentityRejectAct::class.java)
                } else {
                    act.startActivity(
                            Intent(
                                act,
                                EnterPriseInfoAuthAct::class.java
                            ).putExtra("isEdit", true)
                        )
                    
                }
            }
        }
    }
}
