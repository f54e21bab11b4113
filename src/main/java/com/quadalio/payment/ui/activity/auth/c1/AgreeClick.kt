/*
 * Click listener that opens C1AuthAgreeAct, passing the merchant level and mobile read from
 * EnvConfig.merchantInfo at the moment of the tap. Taps are debounced by a timestamp stored in the
 * view's tag, so the limit also holds across later listeners bound to the same view.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.Checkable
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class AgreeClick(private val view: View, interval: Long, private val act:C1AuthResultAct):View.OnClickListener {
    private val interval by lazy { interval }
    override fun onClick(v: View?) {
        var lastClickTime:Long = System.currentTimeMillis()
        // A tap passes only if more than interval ms have passed since the last accepted tap;
        // Checkable views skip the time check.
        if (lastClickTime-view.getLongTag()>interval || view is Checkable) {
            view.setLongTag(lastClickTime)
            (view as Button).run {

                act.startActivity(
                    Intent(act, C1AuthAgreeAct::class.java)
                        .putExtra("level", EnvConfig.merchantInfo.gradeMerchLevel)
                        .putExtra("mobile", EnvConfig.merchantInfo.mobile)
                )

            }
        }
    }
}
