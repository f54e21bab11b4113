/*
 * Opens AboutAppActivity from SettingActivity, dropping a click that comes within interval
 * milliseconds of the last accepted one unless view is Checkable.
 */
package com.quadalio.payment.ui.activity.mine

import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class AboutClickListener(private val view:View,private val interval:Long,private val activity :SettingActivity): View.OnClickListener{
    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        // With interval 800 and 1000 stored, a click at 1500 is dropped and one at 1900 passes.
        if (currentTimeMillis - view.getLongTag() > interval|| view is Checkable) {
            view.setLongTag(currentTimeMillis)
            activity.openActivity(AboutAppActivity::class.java)
        }
    }
}
