/*
 * Throttled click handler that hands a fixed .docx download address to act.openUrl.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

internal class DownloadPaymentAgreementClickListener(private val targetView: View, private val mDelayed: Long,
                                                     // 点击下载代付款协议书
                                                     private val act: C1MerchantBaseInfoAct) : View.OnClickListener {

    override fun onClick(v: View) {
        val curT = System.currentTimeMillis()
        // Passes only when the gap since the stored click time is larger than mDelayed. For
        // example, with mDelayed 800, a tap 600 ms later is ignored and one 900 ms later opens the
        // link. Checkable views always pass.
        if (curT - targetView.getLongTag() > mDelayed || targetView is Checkable) {
            targetView.setLongTag(curT)
            val iv = targetView as TextView
            act.openUrl("https://app.merchant-docs.example/download/efps/代付款协议书.docx")
        }
    }
}
