/*
 * Handles taps on the info tab of EnterPriseRejectAct. After a debounce check it clears the
 * activity's state, then highlights the info tab and shows only its block. Like the settle tab
 * listener, it sets the text color, underline and block visibility of all three tabs, so each
 * accepted tap leaves exactly one tab active.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.code.Aggpay.R

/**
 * 点击事件处理类 - InfoTab
 * @param interval 防止快速点击的时间间隔
 */
class InfoTabClickListener(
    private val clickedView: View,
    private val interval: Long,
    private val activity: EnterPriseRejectAct
    ) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = clickedView.getLongTag()
        
        // 快速点击检测
        if (currentTime - lastClickTime > interval || clickedView is Checkable) {
            clickedView.setLongTag(currentTime)
            
            (clickedView as TextView)

            activity.clearState()

            (activity.findCachedView(R.id.tvInfo) as TextView).setTextColor(activity.resources.getColor(R.color.c_C30F23, null))

            (activity.findCachedView(R.id.tvSettle) as TextView).setTextColor(activity.resources.getColor(R.color.c_000000, null))

            (activity.findCachedView(R.id.tvQualification) as TextView).setTextColor(activity.resources.getColor(R.color.c_000000, null))


            activity.findCachedView(R.id.ivLineinfo)!!.setVisibility(View.VISIBLE)

            activity.findCachedView(R.id.ivLineSettle)!!.setVisibility(View.GONE)

            activity.findCachedView(R.id.ivLineQualification)!!.setVisibility(View.GONE)

            activity.findCachedView(R.id.blockInfo)!!.setVisibility(View.VISIBLE)

            activity.findCachedView(R.id.blockSettle)!!.setVisibility(View.GONE)

            activity.findCachedView(R.id.blockQualification)!!.setVisibility(View.GONE)
            
        }
    }
}
