/*
 * Debounced tap handler for the first option card of SelectMerchantUpdateTypeAct. It marks the
 * first option as chosen and then redraws both cards, in that order, because updateSelectionUi
 * reads the flag just set.
 */
package com.quadalio.payment.ui.activity.auth.update

import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

/**
 * 点击事件处理类 - FirstType
 * @param interval 防止快速点击的时间间隔
 */
class FirstTypeClickListener(
    private val clickedView: View,
    private val interval: Long,
    private val activity: SelectMerchantUpdateTypeAct
    ) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = clickedView.getLongTag()
        
        // 快速点击检测
        if (currentTime - lastClickTime > interval || clickedView is Checkable) {
            clickedView.setLongTag(currentTime)
            
            (clickedView as ConstraintLayout)
            activity.setFirstSelected(true)
            activity.updateSelectionUi()
            
        }
    }
}
