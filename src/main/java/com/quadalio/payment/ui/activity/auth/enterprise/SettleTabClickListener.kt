/*
 * Switches EnterPriseRejectAct to its settlement tab after a debounce check. It first calls the
 * activity's cacheNamesCallback. It then copies the company name into the name field of the
 * bank-opening item and, in one radio-button case, fills the legal name into the bank item.
 * Finally it highlights the settle tab and leaves only the settle block and underline visible.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.code.Aggpay.R

/**
 * 点击事件处理类 - SettleTab
 * @param interval 防止快速点击的时间间隔
 */
class SettleTabClickListener(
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

            //切换显示
            EnterPriseRejectAct.cacheNamesCallback(activity)
            //回显账户名称
            activity.findCachedView(R.id.blockSettle)!!.findViewById<View>(R.id.itemblockBankOpen).findViewById<TextView>(R.id.name_open).setText(EnterPriseRejectAct.getCompanyName(activity))
            if (activity.findCachedView(R.id.blockSettle)!!.findViewById<RadioButton>(R.id.legal).isChecked && activity.findCachedView(R.id.blockSettle)!!.findViewById<RadioButton>(R.id.self).isChecked) {
                activity.findCachedView(R.id.blockSettle)!!.findViewById<View>(R.id.itemblockBank).findViewById<EditText>(R.id.name).setText(EnterPriseRejectAct.getLegalName(activity))
            }

            (activity.findCachedView(R.id.tvInfo) as TextView).setTextColor(activity.resources.getColor(R.color.c_000000, null))

            (activity.findCachedView(R.id.tvSettle) as TextView).setTextColor(activity.resources.getColor(R.color.c_C30F23, null))

            (activity.findCachedView(R.id.tvQualification) as TextView).setTextColor(activity.resources.getColor(R.color.c_000000, null))


            activity.findCachedView(R.id.ivLineinfo)!!.setVisibility(View.GONE)

            activity.findCachedView(R.id.ivLineSettle)!!.setVisibility(View.VISIBLE)

            activity.findCachedView(R.id.ivLineQualification)!!.setVisibility(View.GONE)

            // Hiding the other two blocks keeps only one content block on screen at a time.
            activity.findCachedView(R.id.blockInfo)!!.setVisibility(View.GONE)

            activity.findCachedView(R.id.blockSettle)!!.setVisibility(View.VISIBLE)

            activity.findCachedView(R.id.blockQualification)!!.setVisibility(View.GONE)
            
        }
    }
}
