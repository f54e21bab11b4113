/*
 * Handles clicks on the add-channel view by appending a row with one blank entry, but only while
 * there are fewer rows than allowed channels. Repeat clicks are throttled with a timestamp stored
 * as a tag on the view.
 */
package com.quadalio.payment.ui.activity.agency

import android.view.View
import android.widget.Checkable
import com.quadalio.payment.common.bean.InpartsDataBean
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class ChannelAddClickListener(
    private val targetView: View,
    private val clickInterval: Long,
    private val act: AgencyInpartsMerchantAct
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = getLongTag(targetView)

        // This is true when more than clickInterval ms have passed since the stored time.
        // Checkable views bypass the check entirely.
        val isWithinInterval = currentTime - lastClickTime > clickInterval
        val isCheckable = targetView is Checkable

        if (isWithinInterval || isCheckable) {
            setLongTag(targetView, currentTime)

            if (act.inpartsAdapter.items.size < act.channelCounts.size) {
                val bean = InpartsDataBean()
                bean.list.add(InpartsDataBean.InpartsDataMccBean())
                act.inpartsAdapter.addItem(bean)
            }
        }
    }

}
