/*
 * Opens the industry picker for result with request code 101, throttled like the other listeners.
 * Its reply carries type 3 and a merchantMCC, which onActivityResult turns into the scope text and
 * the mcc code, and which can also reveal the trade license row.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.content.Intent
import android.view.View
import android.widget.Checkable

import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.recycle.RecyclerSplitAutoActivity

class BusinessScopeClickListener(
    private val targetView: View,
    private val minInterval: Long,
    private val activity: UpgradeEnterPriseinfoAct
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - targetView.getLongTag() > minInterval
            || targetView is Checkable
        ) {
            // The stamp is written only when a click is accepted, so dropped clicks don't extend
            // the wait.
            targetView.setLongTag(currentTimeMillis)
            activity.startActivityForResult(
                Intent(activity, RecyclerSplitAutoActivity::class.java)
                    .putExtra("class_name", "行业类别"), 101
            )
        }
    }
}
