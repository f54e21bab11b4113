/*
 * Opens the area picker for result with request code 101 when the bound view is clicked, throttled
 * by a time stamp stored on the view. UpgradeEnterPriseinfoAct.onActivityResult then fills the
 * business area from the returned province, city and country.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.content.Intent
import android.view.View
import android.widget.Checkable

import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.recycle.RecyclerAutoActivity

class AreaClickListener(
    private val targetView: View,
    private val minInterval: Long,
    private val activity: UpgradeEnterPriseinfoAct
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // Example with minInterval 800: with a stamp of 1000, a click at 1500 is dropped (500 is
        // not over 800) and one at 1801 passes.
        if (currentTimeMillis - targetView.getLongTag() > minInterval
            || targetView is Checkable
        ) {
            targetView.setLongTag(currentTimeMillis)
            activity.startActivityForResult(
                Intent(activity, RecyclerAutoActivity::class.java)
                    .putExtra("class_name", "地区选择"), 101
            )
        }
    }
}
