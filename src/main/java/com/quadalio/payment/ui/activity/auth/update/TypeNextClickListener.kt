/*
 * Debounced handler for the next button of SelectMerchantUpdateTypeAct that routes by the selected
 * card. The first option opens UpdateIdentityAct with an extra, and the second opens
 * UpdateLicenseAct with none.
 */
package com.quadalio.payment.ui.activity.auth.update

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

/**
 * 点击事件处理类 - TypeNext
 * @param interval 防止快速点击的时间间隔
 */
class TypeNextClickListener(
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
            
            (clickedView as Button)
            if (activity.isFirstSelected()) {
                // Despite its name, this is a Bundle of extras; "isAB" is set to true only for the
                // identity screen.
                val intent = Bundle()
                intent.putBoolean("isAB", true)
                activity.openActivityWithBundle(UpdateIdentityAct::class.java, intent)
            } else {
                activity.openActivity(UpdateLicenseAct::class.java)
            }   
        }
    }
}
