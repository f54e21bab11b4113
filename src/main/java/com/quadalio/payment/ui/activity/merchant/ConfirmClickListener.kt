/*
 * Handles the submit button with a throttled click: it validates the form on MerchantOpenEditAct
 * and, if that passes, picks one of two submit paths based on channelCode2.
 */
package com.quadalio.payment.ui.activity.merchant

import android.view.View
import android.widget.Button
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

/**
 * 提交按钮
 */
class ConfirmClickListener(
    private val view: View,
    private val interval: Long,
    private val act: MerchantOpenEditAct
) : View.OnClickListener {

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - view.getLongTag() > interval || view is Checkable) {
            view.setLongTag(now)
            (view as Button).apply {
                // When validateForm returns false nothing is sent.
                if (act.validateForm()) {
                    // For example, "1003" goes to submitKft, while any other value, including an
                    // empty one, goes to uploadAndSubmit.
                    if (act.channelCode2 == "1003") act.submitKft() else act.uploadAndSubmit()
                }
            }
        }
    }
}
