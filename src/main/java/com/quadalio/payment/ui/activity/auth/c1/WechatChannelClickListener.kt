/*
 * Debounced click handler that calls the activity's startClassMccSelect with "WECHAT" and request
 * code 111.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class WechatChannelClickListener(private val target: View, private val delay: Long, private val activity: C1MerchantBaseInfoAct) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        // Acts only when more than delay ms have passed since the time last stored on target, or
        // always when target is Checkable.
        if ((currentTime - getLongTag(target) > delay || target is Checkable)) {
            setLongTag(target, currentTime)
            activity.startClassMccSelect("WECHAT", 111)
        }
    }
}
