/*
 * A debounced click listener that opens TransRecordActivity and stores the timestamp of each
 * accepted click as a long tag on the target view.
 */
package com.quadalio.payment.ui.fragment

import android.view.View
import android.widget.Checkable
import android.widget.RelativeLayout

import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.trans.TransRecordActivity

/**
 * 防抖点击事件
 */
class TransRecordClickListener(private val targetView: View, private val debounceTime: Long, private val fragment: HomePageFragment) :
    View.OnClickListener {


    override fun onClick(v: View) {
        val lastClickTime = targetView.getLongTag()
        val nowTime = System.currentTimeMillis()
        // A click passes only if the gap since the last accepted click exceeds debounceTime, or
        // the view is Checkable. Rejected clicks leave the stored time unchanged, and a
        // non-RelativeLayout target makes the cast throw.
        val isNormalClick = nowTime - lastClickTime > debounceTime || targetView is Checkable

        if (isNormalClick) {

            targetView.setLongTag(nowTime)

            (targetView as RelativeLayout).let {
                fragment.navigateTo(TransRecordActivity::class.java)
            }
        }
    }
}
