/*
 * Throttles clicks like the other settings listeners and opens AccountCancelAct only while
 * SettingActivity.cancelEnabled is true, which loadCancelStatus sets from the server's cancel
 * status.
 */
package com.quadalio.payment.ui.activity.mine

import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class AccountCancelClickListener(private val view:View, private val interval:Long, private val activity :SettingActivity): View.OnClickListener{
    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - view.getLongTag() > interval|| view is Checkable) {
            // The stamp is updated even when cancelEnabled is false, so a blocked click still
            // starts a new interval.
            view.setLongTag(currentTimeMillis)
            if(activity.cancelEnabled) activity.openActivity(AccountCancelAct::class.java)
        }
    }
}
