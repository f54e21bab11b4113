/*
 * Opens the transaction records screen from the result screen, passing an orderType extra, and
 * then closes the result screen through ActivityStack. Clicks are throttled by a timestamp kept on
 * the target view.
 */
package com.quadalio.payment.ui.activity.receivablespay

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.common.base.ActivityStack
import com.quadalio.payment.ui.activity.trans.TransRecordActivity

class TransRecordClickListener(
    private val target: View,
    private val intervalMs: Long,
    private val activity: ReceivablesResultActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val now = System.currentTimeMillis()
        // A click counts only if more than intervalMs has passed since the last accepted one, or
        // if the target is Checkable; only accepted clicks update the stored time.
        if (now - target.getLongTag() > intervalMs || target is Checkable) {
            target.setLongTag(now)
            val button = target as Button
            activity.startActivity(Intent(activity, TransRecordActivity::class.java).putExtra("orderType", "扫码交易查询"))
            ActivityStack.getInstance().finishActivity(activity)
        }
    }
}
