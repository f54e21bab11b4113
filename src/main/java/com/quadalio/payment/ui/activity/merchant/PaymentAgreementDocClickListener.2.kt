package com.quadalio.payment.ui.activity.merchant

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

/**
 * Opens the payment-agreement document through act.openUrl. Repeat taps within interval ms of the
 * last accepted one are dropped.
 */
internal class PaymentAgreementDocClickListener(private val target: View, private val interval: Long, private val act: MerchantOpenEditAct) : View.OnClickListener {
    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        if ((nowTime - getLongTag(target) > interval) || target is Checkable) {
            setLongTag(target, nowTime)
            target as TextView
            act.openUrl("https://files.example/download/efps/代付款协议书.docx")
        }
    }
}
