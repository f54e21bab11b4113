/*
 * Opens ActivityLockviewActivity from the settings screen with actionType 1, behind the same
 * throttle: a click counts only when more than interval milliseconds have passed since the last
 * accepted one, or when view is Checkable.
 */
package com.quadalio.payment.ui.activity.mine

import android.content.Intent
import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.login.ActivityLockviewActivity

class FingerClickListener(private val view:View,private val interval:Long,private val activity :SettingActivity): View.OnClickListener{
    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - view.getLongTag() > interval|| view is Checkable) {
            view.setLongTag(currentTimeMillis)
            activity.startActivity(
                Intent(activity, ActivityLockviewActivity::class.java)
                    .putExtra("actionType", 1)
            )
        }
    }
}
