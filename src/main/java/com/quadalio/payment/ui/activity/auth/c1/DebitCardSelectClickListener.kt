/*
 * Debounced click handler that opens DebitCardManageAct for result with isSelected true and
 * request code 103.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.content.Intent
import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.home.DebitCardManageAct

class DebitCardSelectClickListener(private val target: View, private val delay: Long, private val activity: C1MerchantBaseInfoAct) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        if ((currentTime - getLongTag(target) > delay || target is Checkable)) {
            setLongTag(target, currentTime)
            // DebitCardSelectRetryClickListener sends the same intent and code, so the activity
            // cannot tell the two replies apart.
            activity.startActivityForResult(Intent(activity, DebitCardManageAct::class.java).putExtra("isSelected", true), 103)
        }
    }
}
