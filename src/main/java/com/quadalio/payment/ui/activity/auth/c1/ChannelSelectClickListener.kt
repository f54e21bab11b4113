/*
 * Throttled click handler that opens RecyclerAutoActivity for a result with request code 106,
 * passing C1_CHANNEL_SELECT as the class_name extra.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.ui.activity.recycle.RecyclerAutoActivity
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

internal class ChannelSelectClickListener(private val targetView: View, private val mDelayed: Long,
                                          // 通道选择
                                          private val act: C1MerchantBaseInfoAct) : View.OnClickListener {

    override fun onClick(v: View) {
        val curT = System.currentTimeMillis()
        // Runs only when more than mDelayed ms have passed since the time last stored with
        // setLongTag. For example, with a delay of 500 and a last click at 1000, a click at 1300
        // is dropped and one at 1600 runs. Checkable views skip the check.
        if (curT - targetView.getLongTag() > mDelayed || targetView is Checkable) {
            targetView.setLongTag(curT)
            val tv = targetView as TextView
            act.startActivityForResult(Intent(act, RecyclerAutoActivity::class.java).putExtra("class_name", C1_CHANNEL_SELECT), 106)
        }
    }

    companion object {
        private val C1_CHANNEL_SELECT = "通道选择"
    }
}
