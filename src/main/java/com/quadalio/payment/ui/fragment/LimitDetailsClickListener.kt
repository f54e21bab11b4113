/*
 * A debounced click listener that opens LimitDetailsAct and keeps the time of the last accepted
 * click as a long tag on the target view.
 */
package com.quadalio.payment.ui.fragment

import android.view.View
import android.widget.Checkable
import android.widget.TextView

import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.mine.LimitDetailsAct

/**
 * 防抖点击事件
 */
class LimitDetailsClickListener(private val targetView: View, private val debounceTime: Long, private val fragment: HomePageFragment) :
    View.OnClickListener {


    override fun onClick(v: View) {
        val lastClickTime = targetView.getLongTag()
        val nowTime = System.currentTimeMillis()
        // A click counts only if more than debounceTime ms have passed. With 800, clicks at 1000
        // and 1500 ms open one screen. Checkable views always pass, and the target must be a
        // TextView or the cast throws.
        val isNormalClick = nowTime - lastClickTime > debounceTime || targetView is Checkable

        if (isNormalClick) {

            targetView.setLongTag(nowTime)

            (targetView as TextView).let {
                fragment.navigateTo(LimitDetailsAct::class.java)
            }
        }
    }
}
