/*
 * Debounced click handler for the button shown when submittype is 1. An accepted tap only calls
 * the activity's onBackPressed, so leaving still depends on the login state.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.view.View
import android.widget.Button
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

/**
 * 点击事件处理类 - ResultAck
 * @param interval 防止快速点击的时间间隔
 */
class ResultAckClickListener(
    private val clickedView: View,
    private val interval: Long,
    private val activity: EnterPriseResultStaticAct
    ) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = clickedView.getLongTag()
        
        // 快速点击检测
        if (currentTime - lastClickTime > interval || clickedView is Checkable) {
            // The time is stored only for accepted taps, so dropped taps do not extend the window.
            clickedView.setLongTag(currentTime)
            
            (clickedView as Button)
            activity.onBackPressed()
        }
    }
}
