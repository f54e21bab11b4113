/*
 * Throttles clicks by keeping the time of the last accepted click on the target view through
 * setLongTag, then calls validateAndScan on the given activity.
 */
package com.quadalio.payment.ui.activity.receivablespay

import android.view.View
import android.widget.Button
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

/**
 * 防抖点击监听：距上次点击超过 intervalMs 或目标为 Checkable 时，执行 Activity 的下一步逻辑。
 */
class ThrottledClickListener(
    private val target: View,
    private val intervalMs: Long,
    private val activity: ReceivablesInputMoneyActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val now = System.currentTimeMillis()
        // With 800 ms, a click 500 ms after the last accepted one is dropped, and the stored time
        // stays unchanged.
        if (now - target.getLongTag() > intervalMs || target is Checkable) {
            target.setLongTag(now)
            val button = target as Button
            activity.validateAndScan()
        }
    }
}
