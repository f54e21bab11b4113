/*
 * Opens ModifyPasswordActivity from SettingActivity behind the same click throttle as the other
 * settings listeners.
 */
package com.quadalio.payment.ui.activity.mine

import android.content.Intent
import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class ChangePasswordClickListener(private val view:View,private val interval:Long,private val activity :SettingActivity): View.OnClickListener{
    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - view.getLongTag() > interval|| view is Checkable) {
            view.setLongTag(currentTimeMillis)
            // The Intent carries isInitialPwd set to false, which ModifyPasswordActivity receives
            // as a Boolean extra.
            activity.startActivity(
                Intent(activity, ModifyPasswordActivity::class.java)
                    .putExtra("isInitialPwd", false)
            )
        }
    }
}
