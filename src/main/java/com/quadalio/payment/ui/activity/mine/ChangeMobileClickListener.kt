/*
 * Opens ModifyMobileActivity from SettingActivity, accepting a click only when more than interval
 * milliseconds have passed since the last accepted one, or when view is Checkable.
 */
package com.quadalio.payment.ui.activity.mine

import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class ChangeMobileClickListener(private val view:View,private val interval:Long,private val activity :SettingActivity): View.OnClickListener{
    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - view.getLongTag() > interval|| view is Checkable) {
            // The stamp goes on the constructor's view, not on the clicked v.
            view.setLongTag(currentTimeMillis)
            activity.openActivity(ModifyMobileActivity::class.java)
        }
    }
}
