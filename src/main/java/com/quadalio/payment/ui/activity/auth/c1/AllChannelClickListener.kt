/*
 * Debounced click handler that calls the activity's startClassMccSelect with "ALL" and request
 * code 119.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class AllChannelClickListener(private val target: View, private val delay: Long, private val activity: C1MerchantBaseInfoAct) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        // Storing currentTime on target below is what blocks taps within the next delay ms, e.g.
        // stored 1000, now 1400, delay 500 is ignored.
        if ((currentTime - getLongTag(target) > delay || target is Checkable)) {
            setLongTag(target, currentTime)
            activity.startClassMccSelect("ALL", 119)
        }
    }
}
