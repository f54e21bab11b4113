/*
 * A debounced click listener that opens WithdrawManagementActivity. The time of each accepted
 * click is kept as a long tag on the target view and checked against the next click.
 */
package com.quadalio.payment.ui.fragment

import android.view.View
import android.widget.Checkable
import android.widget.TextView

import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.withdraw.WithdrawManagementActivity

/**
 * 防抖点击事件
 */
class WithdrawClickListener(private val targetView: View, private val debounceTime: Long, private val fragment: HomePageFragment) :
    View.OnClickListener {


    override fun onClick(v: View) {
        val lastClickTime = targetView.getLongTag()
        val nowTime = System.currentTimeMillis()
        // Example with debounceTime 800: after a click accepted at 2000 ms, a click at 2700 is
        // ignored and one at 2900 passes. Checkable targets are never debounced.
        val isNormalClick = nowTime - lastClickTime > debounceTime || targetView is Checkable

        if (isNormalClick) {

            targetView.setLongTag(nowTime)

            (targetView as TextView).let {
                fragment.navigateTo(WithdrawManagementActivity::class.java)
            }
        }
    }
}
